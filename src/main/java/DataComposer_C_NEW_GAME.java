/**
 * Writes the game type, game port and com port as ints, then the info text as UTF; the type goes
 * first even though the parameter list starts with the ports.
 */
class DataComposer_C_NEW_GAME
{
  protected MessageComposer Composer;

  DataComposer_C_NEW_GAME(MessageComposer Composer)
  {
    this.Composer = Composer;
  }

  public void SetData(int PortGame, int PortCom, int GameType, String info)
  {
    try
    {
      Composer.os.writeInt(GameType);
      Composer.os.writeInt(PortGame);
      Composer.os.writeInt(PortCom);
      Composer.os.writeUTF(info);
    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_C_NEW_GAME:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
