/**
 * Writes the question as a modified-UTF string to the composer's output stream; any exception is
 * logged and not rethrown.
 */
class DataComposer_C_FREE_ASK
{
  protected MessageComposer Composer;

  DataComposer_C_FREE_ASK(MessageComposer Composer)
  {
    this.Composer = Composer;
  }

  public void SetData(String question)
  {
    try
    {
      Composer.os.writeUTF(question);
    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_C_FREE_ASK:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
