/*
 * Collects file-region CRC counters, built from file IDs, file names or a WishList's entries, and
 * sums their counts. File ID 0 maps to the current map path given to the constructor. Higher IDs
 * are looked up through an index file of 4-byte offsets into a data file holding one path per
 * line. Each lookup opens both files and closes them on every exit path.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class WishListCounter
{
    ArrayList vQuestions = new ArrayList();
    String sCurrentMap = null;

    public WishListCounter(String sCurrentMap)
    {
        this.sCurrentMap = sCurrentMap;
    }

    /**
     * A file ID that cannot be resolved gives a null path, so nothing is added.
     */
    public void AddQuestion(int iFileNo, int iStartPos, int iEndPos)
    {
        AddQuestion(WishListFileIDToPath(iFileNo), iStartPos, iEndPos);
    }

    public void AddQuestion(String sFileName, int iStartPos, int iEndPos)
    {
        if (sFileName != null) 
        {
          FileCRCCounter cFileCounter = new FileCRCCounter();
          cFileCounter.Set(sFileName, iStartPos, iEndPos);
          vQuestions.add(cFileCounter);
        }
    }

    /**
     * Replaces the question list with the non-null entries of the WishList; the same counter
     * objects are shared, not copied.
     */
    public void FromWishList(WishList cWishList)
    {
        vQuestions.clear();

        if (cWishList != null)
        {
          int iMaxIdx = cWishList.GetQuestionMaxIdx();

          for(int i = 0; i < iMaxIdx; i++)
          {
              FileCRCCounter question;

              question = cWishList.GetQuestion(i);
              if (question !=null) vQuestions.add(question);
          }
        }
    }

    /**
     * Sums the counts of every non-null counter; an empty list gives 0.
     */
    public int Count()
    {
        int iRet = 0;
        int iCount = vQuestions.size();
        for(int i = 0; i < iCount; i++)
        {
            FileCRCCounter cFileCounter = (FileCRCCounter) vQuestions.get(i);
            if (cFileCounter != null)
                iRet += cFileCounter.Count();
        }

        return iRet;
    }

    public static String s_sWishListDataFile = "\\data\\wishlist.txt";
    public static String s_sWishListIdxFile = "\\data\\wishlist.idx";

    /**
     * IDs are 1-based into the index file, and 0 is reserved for the current map.
     */
    public String WishListFileIDToPath(int iFileID)
    {
        if (iFileID == 0)
        {
            return sCurrentMap;
        }

        // E.g. ID 3 becomes record 2, read from byte 8 of the index file, which must therefore be
        // at least 12 bytes long.
        int iIDinFile = iFileID - 1;
        RandomAccessFile cIdxFile = null;
        RandomAccessFile cDataFile = null;
        try
        {
            cIdxFile = new RandomAccessFile(s_sWishListIdxFile, "r");
        } catch (FileNotFoundException e)
        {
            GameObject.CrashLog("[WishListCounter.WishListFileIDToPath] file " + s_sWishListIdxFile + " not found\n");
            return null;
        }

        try
        {
            cDataFile = new RandomAccessFile(s_sWishListDataFile, "r");
        } catch (FileNotFoundException e)
        {
            GameObject.CrashLog("[WishListCounter.WishListFileIDToPath] file " + s_sWishListDataFile + " not found\n");
            // The index file is already open and must be closed before returning.
            CloseFile(cIdxFile);
            return null;
        }

        try
        {
            long lIdxFileLen = cIdxFile.length();
            if (iIDinFile*4 + 4 > lIdxFileLen)
            {
                GameObject.CrashLog("[WishListCounter.WishListFileIDToPath] invalid file " + s_sWishListIdxFile + "size or FileID\n");
                CloseFile(cIdxFile); CloseFile(cDataFile);
                return null;
            }

            cIdxFile.seek(iIDinFile*4);
            // readInt takes 4 big-endian bytes as a signed int, which becomes the byte offset of
            // the path in the data file.
            long lDataFileOffs = cIdxFile.readInt();
            cDataFile.seek(lDataFileOffs);

            // Reads bytes up to the line end; at end of file readLine gives null, which callers
            // treat like an unresolved ID.
            String sRet = cDataFile.readLine();
            GameObject.Log("[WishListCounter.WishListFileIDToPath] file read : " + sRet + "\n");

            CloseFile(cIdxFile); CloseFile(cDataFile);
            return sRet;
        } catch (IOException e)
        {
          GameObject.CrashLog("[WishListCounter.WishListFileIDToPath] IO error\n");
          CloseFile(cIdxFile); CloseFile(cDataFile);
          return null;
        }
    }

    /**
     * Accepts null and ignores close errors, so it can run on every exit path without throwing.
     */
    public static void CloseFile(RandomAccessFile file)
    {
        if (file != null)
        {
            try
            {
                file.close();
            } catch (IOException e) {} // ignore
        }
    }

}
