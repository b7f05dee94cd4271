/*
 * Wraps one file as a buffered binary stream, opened either for writing or for reading by passing
 * _SAVE_STREAM or _LOAD_STREAM to OpenStream. WriteMarker and ReadMarker write an offset int and
 * check a read one against an expected value. I/O failures come back as false or a log line
 * instead of an exception. Close must be called so that buffered writes reach the file.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Stream
{
  final static int _SAVE_STREAM=0;
  final static int _LOAD_STREAM=1;

  int iType = -1;
  String filename = null;

  DataOutputStream out = null;
  DataInputStream  in  = null;

  Stream(String filename)
  {
    this.filename = filename;
  }

  /**
   * An unknown type logs an error, returns false and leaves iType unchanged.
   */
  boolean OpenStream(int iType)
  {
    boolean bRet = false;

    switch( iType )
    {
    case _SAVE_STREAM:
      this.iType = iType;
      bRet = this.PrepareSave(this.filename);
      break;
    case _LOAD_STREAM:
      this.iType = iType;
      bRet = this.PrepareLoad(this.filename);
      break;
    default:
      GameObject.LogLine("Blad w tworzeniu strumienia!!!");
    }

    return bRet;
  }

  boolean PrepareSave(String filename)
  {
    boolean ret = true;

    try {
      out= new DataOutputStream( new BufferedOutputStream( new FileOutputStream( filename ) ) );
    } catch ( IOException e ) {

      ret= false;
    }
    return ret;
  }

  boolean Close( )
  {
    boolean ret = true;

    if( out != null )
    {
       try {
          out.close();
          out = null;
       } catch ( IOException e ) {
            ret = false;
        }
    }

    if( in != null )
    {
        try {
           in.close();
           in = null;
        } catch ( IOException e ) {
             ret = false;
         }
    }
    return ret;
  }

  boolean PrepareLoad(String filename)
  {
    boolean ret = true;

    try {
      in = new DataInputStream( new BufferedInputStream( new FileInputStream( filename ) ) );
    } catch ( IOException e ) {

      ret = false;
    }
    return ret;
  }


  /**
   * Stores the marker offset by 100000, so marker 7 is written as 100007. This needs a successful
   * OpenStream(_SAVE_STREAM) first, since out is null until then.
   */
  void WriteMarker(int marker)
  {
    try 
    {
      out.writeInt(marker+100000);
    }
    catch(IOException e)
    {
      GameObject.LogLine("SimStream::WriteMarker() - blad!!!");
    }
  }

  /**
   * Returns false both on a mismatch and on a read error, so a caller cannot tell the two apart.
   */
  boolean ReadMarker(int marker)
  {
    try 
    {
      int i=in.readInt();
      i-=100000;
      if(i==marker) return true;
      return false;
    }
    catch (IOException e)
    {
      GameObject.LogLine("SimStream::ReadMarker() - blad!!!");
    }
    return false;
  }

}
