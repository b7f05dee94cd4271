/**
 * Turns true once more than fInterval seconds have passed since its first evaluation, optionally
 * re-arming itself, and stores its timer in save-game chunks.
 */
public class cnd_TimePassed extends Condition
{
  public float fInterval;
  public boolean bRestartAfterTimePassed;
  
  float fStartTime;
  
  cnd_TimePassed()
  {
    sEditorComment = "Becomes true when specified time expires";
    fInterval = 0.0f;
    bRestartAfterTimePassed = false;
    fStartTime = -1.0f;
    bSG = true;
  }
  
  boolean EvaluateInternal()
  {
    if( fStartTime==-1 )
    {
      fStartTime = GetTime();
      return false;
    }
    // With fInterval 5 and a start at 10, time 15 is still false and 15.1 is true; restarting sets
    // -1, so the next evaluation begins a new period and returns false.
    if( GetTime()-fStartTime>fInterval )
    {
      if( bRestartAfterTimePassed ) fStartTime = -1;
      return true;
    }
    return false;
  }
  
  void Clear()
  {
    fStartTime = GetTime();
  }

  //// Serialize Game hook functions ////
  
  public void SGLoadChunk( FileChunk cParentFC )
  {
    FileChunk.Log( "[cnd_TimePassed.SGLoadChunk]\n" );
    FileChunk cFC = GameObject.LoadChunk( cParentFC );
    // A chunk with another id loads nothing but is still deleted; fields are read in the order
    // SGSaveChunk writes them.
    if( cFC.GetID()==ESGChunks._CHK_CND_TIME_PASSED  )// chunk id of cnd_TimePassed
    {
      super.SGLoadChunk( cFC );
      fInterval = cFC.LoadFloat();
      fStartTime = cFC.LoadFloat();
    }
    cFC.delete();
  }
  
  public void SGSaveChunk( FileChunk cFCParent )
  {
    FileChunk.Log( "[cnd_TimePassed.SGSaveChunk]\n" );
    FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_CND_TIME_PASSED, cFCParent );// chunk id of cnd_TimePassed
    super.SGSaveChunk( cFC );
    cFC.SaveFloat( fInterval );
    cFC.SaveFloat( fStartTime );
    cFC.delete();
  }

}
