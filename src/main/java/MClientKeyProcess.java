import java.util.BitSet;

public class MClientKeyProcess
{
    // characters which we use in CD-Key
    static char[] LetterTab =
    {   'A','C','E','F','K','L','P','R','T','W','X','Y','3','4','7','9'};
    /**
     * Each character found in LetterTab becomes its index 0..15, written as 4 bits with the low
     * bit first. Characters not in the table, including lowercase, are skipped and use no bits.
     * Only the first 104 bits, which is 26 characters, reach the result. Example: "CK" gives C=1
     * (bit 0) and K=4 (bit 6), so key0[1] is 65.
     */
    public static byte[] GetByteKey(String text)
    {
        int SetBit=0;
        BitSet bits=new BitSet(104);
        for(int i=0;i<text.length();i++)
        {
            // get character, which is represented by 4 bits
            int CharBit=GetCharBit(text.charAt(i));
            if(CharBit!=-1)
                for(int j=0;j<4;j++)
                {   
                    // calculate bits which represent character
                    if(((CharBit>>j)&1)==1) bits.set(SetBit); 
                    SetBit++;
                }
        }//for(i
        // The result is 14 bytes. Index 0 stays zero and bytes 1..13 hold the packed bits.
        byte key0[]=new byte[14];
        // first byte is always 0
        key0[0]=0;
        byte key[]=GetByte(bits,13);
        for(int i=0;i<key.length;i++)
            key0[i+1]=key[i];
        return key0;
    }//public static byte[] GetByteKey(String text)
    
    // Get Bits of character
    private static int GetCharBit(char Char)
    {
        byte BitChar=0;
        for(int i=0;i<LetterTab.length;i++)
            if(Char==LetterTab[i])
                return i;
        return -1;
    }//private static int GetCharBit(char Char)
    
    // Get Bytes from bits
    private static byte[] GetByte(BitSet bits,int nr)
    {
        byte[] ByteTab=new byte[nr];
        for(int i=0;i<nr;i++)
        {
            byte SingleByte=0;
            for(int j=0;j<8;j++)
                if(bits.get(i*8+j)) SingleByte|=(1<<j);
            ByteTab[i]=SingleByte;
        }//for(i=0
        return ByteTab;
    }//private static byte[] GetByte(BitSet bits,int nr)
}//public class MClientKeyProcess
