/**
 * Writes an ID through the parent class, then the key length as an int and each key byte, to the
 * composer's stream; any exception is only logged.
 */
class DataComposer_C_CDKEY
extends DataComposer_ID
{

  DataComposer_C_CDKEY(MessageComposer Composer)
  {
    super(Composer);
  }

  public void SetData(int ID, byte key[])
  {
    try
    {
      super.SetData(ID);
      Composer.os.writeInt(key.length);
      for(int i = 0; i < key.length; i++)
        Composer.os.writeByte(key[i]);

    }
    catch(Exception e)
    {
      MCLog.MessageLn(20, (new StringBuffer("DataComposer_C_CDKEY:SetData -> exception:")).append(e.toString()).toString());
    }
  }
}
