import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Builds a seeded random list of file regions to check; the same seed, level and index file give
 * the same list.
 */
public class WishList
{
    ArrayList vList = new ArrayList();

    /**
     * Counts only the non-null entries, not the list size.
     */
    public int GetQuestionCount()
    {
        int iQuestionCount = 0;
        int iMaxIdx = GetQuestionMaxIdx();

        for(int i = 0; i < iMaxIdx; i++)
        {
            if (vList.get(i) != null) iQuestionCount++;
        }

        return iQuestionCount;
    }

    public int GetQuestionMaxIdx()
    {
        return vList.size();
    }

    public FileCRCCounter GetQuestion(int index)
    {
        if (vList.size() > index)
            return (FileCRCCounter) vList.get(index);
        return null;
    }

    /**
     * Entry 0 is always the current level as a whole file (end -1); the other entries are random
     * regions of files taken from the index.
     */
    public void PrepareRandomList(int iElems, int iSeed, String sCurrentLevel)
    {
        vList.clear();
        File cIdxFile = new File(WishListCounter.s_sWishListIdxFile);
        // The index holds 4 bytes per record, so a 40-byte file gives 10 records; IDs 1..10 map to
        // records, and ID 0 is the current level.
        int iLastAvailID = (int) (cIdxFile.length() / 4);
        Random cRandom = new Random(iSeed);
        WishListCounter cWishListCounter = new WishListCounter(sCurrentLevel);

        for(int i = 0; i < iElems; i++)
        {
          // choose a random file from the available files:
          // the 1st file is the current file
          // all other files are taken from WishListCounter.s_sWishListIdxFile file
          // we know how many records are accessible in that file (iLastAvailID); let chose an ID not greater than iLastAvailID
          int iID = 0;
          if (i > 0) // first is the current level
          {
              iID = cRandom.nextInt(iLastAvailID+1); // both ends are inclusive
          }

          String sFileName = cWishListCounter.WishListFileIDToPath(iID);

          if (sFileName != null) 
          {
            File cFile = new File(sFileName);

            int len = (int)cFile.length();
            int iStart = 0;
            int iEnd = -1;
            // The region starts anywhere in the file and is shorter than 2048 bytes, and shorter
            // than what is left after its start.
            if (i > 0 && len > 0) // For all others, get some random region
            {
                iStart = cRandom.nextInt(len);
                int iToEnd = len - iStart;
                if (iToEnd > 2048)
                    iEnd = iStart + cRandom.nextInt(2048);
                else
                    iEnd = iStart + cRandom.nextInt(iToEnd);
            }

            // add the file to the questions list

            FileCRCCounter cQuestion = new FileCRCCounter();
            cQuestion.Set(cWishListCounter.WishListFileIDToPath(iID), iStart, iEnd);
            cQuestion.SetFileID(iID);
            vList.add(cQuestion);
          }
        }
    }
}
