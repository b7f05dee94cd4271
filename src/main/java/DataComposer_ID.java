/**
 * Writes one int ID to the composer's stream; the CD key composer calls it before writing its own
 * fields.
 */
class DataComposer_ID
{
  protected MessageComposer Composer;

  DataComposer_ID(MessageComposer Composer)
  {
    this.Composer = Composer;
  }

  public void SetData(int ID)
  {
    try
    {
      Composer.os.writeInt(ID);
    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_ID:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
