/**
 * Loads the vinylstamp native library once when the class initializes; all three stamping methods
 * run natively.
 */
public class VinylStamp
  {
    static
      {
        System.loadLibrary("vinylstamp");
      }

    native int InitStamp(String SrcFileName);
native int AddStamp(String FileName, int PosX, int PosY, int Rot);
native int SaveStamp(String TargetFileName);
  }
