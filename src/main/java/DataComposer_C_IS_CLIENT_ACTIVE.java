/**
 * Appends two ints to the composer's output stream, the client ID first and then the game type;
 * any exception is logged rather than passed to the caller.
 */
class DataComposer_C_IS_CLIENT_ACTIVE
{
  protected MessageComposer Composer;

  DataComposer_C_IS_CLIENT_ACTIVE(MessageComposer Composer)
  {
    this.Composer = Composer;
  }

  public void SetData(int ClientID, int GameType)
  {
    try
    {
      Composer.os.writeInt(ClientID);
      Composer.os.writeInt(GameType);
    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_C_IS_CLIENT_ACTIVE:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
