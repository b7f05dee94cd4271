/*
 * A static logger that passes each message to the matching GameObject log method when s_bLog is
 * set. Otherwise, while s_bFileLog is true, it prints the message as one line to a shared stream.
 * Init opens that stream lazily on first use, writing UIEditor.log in the working directory with
 * auto-flush so each line reaches the file at once.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Logger
{
  static boolean s_bLog=false;
  static boolean s_bFileLog=true;
  static FileOutputStream m_sFileOut=null;
  static PrintStream m_sOutStream=null;
  
  static void Init()
  {
    // Only the first successful call opens the file; later calls reuse the same stream.
    if( m_sOutStream==null )
    {
      try{
        // The file is created once and replaced at the start of each run. If opening fails,
        // output goes to the standard error stream instead.
        m_sFileOut=new FileOutputStream( "UIEditor.log" );
        m_sOutStream=new PrintStream( m_sFileOut, true );
      }catch( IOException evt ){
        Thread.dumpStack();
        m_sOutStream=System.err;
      }
    }
  }
  static void Log( String s )
  {
    // s_bLog takes priority, so while it is set nothing is written to the file.
    if( s_bLog )
      GameObject.Log(s);
    else
    if( s_bFileLog )
    {
      Init();
      m_sOutStream.println(s);
    }
  }
  static void LogR( String s )
  {
    if( s_bLog )
      GameObject.LogR(s);
    else
    if( s_bFileLog )
    {
      Init();
      m_sOutStream.println(s);
    }
  }
  static void CrashLog( String s )
  {
    if( s_bLog )
      GameObject.CrashLogInfo(s);
    else
    if( s_bFileLog )
    {
      Init();
      m_sOutStream.println(s);
    }
  }
  static void LogD( String s )
  {
    if( s_bLog )
      GameObject.LogD(s);
    else
    if( s_bFileLog )
    {
      Init();
      m_sOutStream.println(s);
    }
  }
  static void LogLine( String s )
  {
    if( s_bLog )
      GameObject.LogLine(s);
    else
    if( s_bFileLog )
    {
      Init();
      m_sOutStream.println(s);
    }
  }
};
