/**
 * Appends the message number and then the game type as two ints to the composer's output stream;
 * an exception is logged instead of raised.
 */
class DataComposer_C_SEARCHING_GS
{
  protected MessageComposer Composer;

  DataComposer_C_SEARCHING_GS(MessageComposer Composer)
  {
    this.Composer = Composer;
  }

  public void SetData(int MessageNr, int GameType)
  {
    try
    {
      Composer.os.writeInt(MessageNr);
      Composer.os.writeInt(GameType);
    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_C_SEARCHING_GS:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
