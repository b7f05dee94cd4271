/*
 * Three-component float vector for positions and directions. In-place methods change this object,
 * methods taking a result argument write into another vector, and methods ending in 2 return a new
 * Vector. Serialization writes three big-endian floats in X, Y, Z order through DataOutputStream,
 * and a static variant adds a presence flag so that null can be stored. The static direction
 * constants and the private scratch vector are shared by every caller.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Vector {
    // constructors
    Vector() { fX=0.0f; fY=0.0f; fZ=0.0f; }

    Vector( float x, float y, float z )
    {
        fX = x;
        fY = y;
        fZ = z;
    }

    Vector( Vector v )
    {
        fX = v.fX;
        fY = v.fY;
        fZ = v.fZ;
    }

    /**
     * Reads X, Y, Z in the same order WriteToDisk writes them; a stream failure propagates to the
     * caller instead of being logged.
     */
    Vector( MapInputStream cStream ) throws IOException
    {
        fX = cStream.readFloat();
        fY = cStream.readFloat();
        fZ = cStream.readFloat();
    }

    // Global 3D Vectors
    static Vector Up   = new Vector(  0.0f,  1.0f,  0.0f );
    /**
     * These constants are single shared instances, so in-place methods such as Add, Mul or
     * Normalize must work on a copy, such as new Vector(Down); otherwise every user sees the
     * change.
     */
    static Vector Down  = new Vector(  0.0f, -1.0f,  0.0f );
    static Vector Right  = new Vector( -1.0f,  0.0f,  0.0f );
    static Vector Left  = new Vector(  1.0f,  0.0f,  0.0f );
    static Vector Forward = new Vector(  0.0f,  0.0f,  1.0f );
    static Vector Backward = new Vector(  0.0f,  0.0f, -1.0f );
    static Vector Zero  = new Vector();

    // assign operator
    Vector Set( Vector vect )
    {
        fX = vect.fX;
        fY = vect.fY;
        fZ = vect.fZ;

        return this;
    }

    Vector Set( float x, float y, float z )
    {
        fX = x;
        fY = y;
        fZ = z;

        return this;
    }

    // utility methods
    void     Zero   ()
    {
        fZ = 0.0f;
        fY = 0.0f;
        fX = 0.0f;
    }

    /**
     * Normalizes first and then scales, so (0,3,4) with 10 becomes (0,6,8); a zero vector stays
     * zero because Normalize skips it.
     */
    void     SetLen ( float fLen )
    {
        Normalize();
        Mul( fLen );
    }

    /**
     * Each component is read before it is written, so vResult may be this or vRight.
     */
    void     Add  ( Vector vRight, Vector vResult )
    {
        vResult.fX = fX + vRight.fX;
        vResult.fY = fY + vRight.fY;
        vResult.fZ = fZ + vRight.fZ;
    }

    void Sub( Vector vRight )
    {
        fX -= vRight.fX;
        fY -= vRight.fY;
        fZ -= vRight.fZ;
    }
    void     Sub  ( Vector vRight, Vector vResult )
    {
        vResult.fX = fX - vRight.fX;
        vResult.fY = fY - vRight.fY;
        vResult.fZ = fZ - vRight.fZ;
    }
    void     Negate  ()
    {
        fX = -fX;
        fY = -fY;
        fZ = -fZ;
    }
    void     Negate  ( Vector v )
    {
        fX = -v.fX;
        fY = -v.fY;
        fZ = -v.fZ;
    }
    /**
     * Multiplies component by component, not a dot or cross product: (1,2,3) with (4,5,6) gives
     * (4,10,18).
     */
    void     Mul  ( Vector vRight, Vector vResult )
    {
        vResult.fX = fX * vRight.fX;
        vResult.fY = fY * vRight.fY;
        vResult.fZ = fZ * vRight.fZ;
    }
    void     Mul  ( float fValue, Vector vResult )
    {
        vResult.fX = fX * fValue;
        vResult.fY = fY * fValue;
        vResult.fZ = fZ * fValue;
    }

    void Add( Vector vRight)
    {
        fX += vRight.fX;
        fY += vRight.fY;
        fZ += vRight.fZ;
    }

    void        Mul  ( float fValue)
    {
        fX *= fValue;
        fY *= fValue;
        fZ *= fValue;
    }

    /**
     * Scratch vector shared by all instances; ProjVector overwrites it on every call, so it holds
     * nothing meaningful between calls.
     */
    private static Vector vTemp = new Vector();

    /**
     * Replaces this with its projection onto vDir's direction: vDir is normalized in vTemp, the
     * dot product gives the signed length, and this becomes the unit direction times that length.
     * With this=(3,4,0) and vDir=(2,0,0): unit (1,0,0), dot 3, result (3,0,0). vDir is copied
     * before this is overwritten, so vDir may be this; a zero vDir gives zero.
     */
    void     ProjVector( Vector vDir )
    {
        vTemp.Set( vDir );
        vTemp.Normalize();
        float fNewLen = Dot( vTemp );

        Set( vTemp );
        Mul( fNewLen );
    }

    Vector Mul2   ( float fValue )
    {
        return   new Vector( fX*fValue, fY*fValue, fZ*fValue );
    }

    Vector Add2   ( Vector v )
    {
        return new Vector( fX + v.fX, fY + v.fY, fZ + v.fZ );
    }

    Vector Sub2   ( Vector v )
    {
        return new Vector( fX - v.fX, fY - v.fY, fZ - v.fZ );
    }

    Vector Negate2 ()
    {
        return new Vector( -fX, -fY, -fZ );
    }

    /**
     * Divides by Len() with no check, so a zero vector gives 1/0 = infinity and NaN components,
     * whereas Normalize leaves a zero vector unchanged.
     */
    Vector Normalize2 ()
    {
        return Mul2( 1.0f / Len() );
    }

    /**
     * Math.round(float) returns an int that is stored back as a float; halves round toward
     * positive infinity, so 2.5 becomes 3 and -2.5 becomes -2.
     */
    void Round()
    {
        fX = Math.round(fX);
        fY = Math.round(fY);
        fZ = Math.round(fZ);
    }

    float     Len () { return (float)Math.sqrt( fX*fX + fY*fY + fZ*fZ ); }
    float     Len2() { return fX*fX + fY*fY + fZ*fZ; }

    void Normalize()
    {
        float fLen = (float)Math.sqrt( fX*fX + fY*fY + fZ*fZ );
        if( fLen != 0.0f )
        {
            fX /= fLen;
            fY /= fLen;
            fZ /= fLen;
        }
    }

    /**
     * Right-handed cross product: (1,0,0) x (0,1,0) gives (0,0,1), and swapping the arguments
     * negates the result.
     */
    static Vector    Cross  ( Vector v1, Vector v2 )
    {
        Vector vRet = new Vector( v1.fY * v2.fZ - v2.fY * v1.fZ,
                v1.fZ * v2.fX - v2.fZ * v1.fX,
                v1.fX * v2.fY - v2.fX * v1.fY );
        return vRet;
    }

    Vector    Cross  ( Vector v1 )
    {
        Vector vRet = new Vector( fY * v1.fZ - v1.fY * fZ,
                fZ * v1.fX - v1.fZ * fX,
                fX * v1.fY - v1.fX * fY );
        return vRet;
    }

    /**
     * Components go into locals before vRes.Set, so vRes may be this or v1.
     */
    void    CrossStatic  ( Vector v1, Vector vRes )
    {
        float x = fY * v1.fZ - v1.fY * fZ;
        float y = fZ * v1.fX - v1.fZ * fX;
        float z = fX * v1.fY - v1.fX * fY;
        vRes.Set( x, y, z );
    }

    static float       Dot    ( Vector v1, Vector v2 )
    {
        return v1.fX*v2.fX + v1.fY *v2.fY  + v1.fZ*v2.fZ;
    }
    float       Dot    ( Vector v1 )
    {
        return  v1.fX*fX + v1.fY *fY  + v1.fZ*fZ;
    }

    public String toString()
    {
        return "("+fX+", "+fY+", "+fZ+")";
    }



    // Comparison
    boolean IsEqual ( Vector vect )
    {
        // Exact float comparison: 0.0f equals -0.0f, and any NaN component makes the result false.
        if( vect.fX == fX && vect.fY == fY && vect.fZ == fZ ) return true;
        return false;
    }


    boolean IsZero ()
    {
        if( fX == 0.0f && fY == 0.0f && fZ == 0.0f ) return true;
        return false;
    }

    float         Distance (Vector right)
    {
        // The squared sum is computed in float and widened to double only for the square root.
        float distance = (float)Math.sqrt( (double) ((right.fX - fX)*(right.fX - fX) +
                (right.fY - fY)*(right.fY - fY) +
                (right.fZ - fZ)*(right.fZ - fZ)) );
        return distance;
    }

    float         Distance2 (Vector right)
    {
        return  (right.fX - fX)*(right.fX - fX) +
                (right.fY - fY)*(right.fY - fY) +
                (right.fZ - fZ)*(right.fZ - fZ);
    }

    /**
     * Writes 12 bytes. On failure it logs and returns false, and part of the vector may already be
     * on the stream.
     */
    boolean WriteToDisk(DataOutputStream out)
    {
        try
        {
            out.writeFloat(fX);
            out.writeFloat(fY);
            out.writeFloat(fZ);
            return true;
        }
        catch(IOException e)
        {
            Game.LogLine("Vector::WriteToDisk() error !!!");
            return false;
        }
    }

    /**
     * On failure it logs and returns false, and any components read before the error stay
     * overwritten.
     */
    boolean ReadFromDisk(DataInputStream in)
    {
        try
        {
            fX = in.readFloat();
            fY = in.readFloat();
            fZ = in.readFloat();
            return true;
        }
        catch(IOException e)
        {
            Game.LogLine("Vector::ReadFromDisk() error !!!");
            return false;
        }
    }

    /**
     * The layout is one boolean flag, followed by 12 float bytes only when the flag is true;
     * sReadFromDisk reads the same layout.
     */
    static boolean sWriteToDisk(DataOutputStream out, Vector v)
    {
        try
        {
            if(v==null)
            {
                out.writeBoolean(false);
                return true;
            }
            else
            {
                out.writeBoolean(true);
                out.writeFloat(v.fX);
                out.writeFloat(v.fY);
                out.writeFloat(v.fZ);
            }
            return true;
        }
        catch(IOException e)
        {
            Game.LogLine("Vector::sWriteToDisk() error !!!");
            return false;
        }
    }

    static Vector sReadFromDisk(DataInputStream in)
    {
        // Returns null both for a stored null and for a read error, so the result alone cannot
        // tell them apart.
        Vector v = null;
        try
        {
            if( in.readBoolean() == false )
            {
                return v;
            }

            v = new Vector();
            v.fX = in.readFloat();
            v.fY = in.readFloat();
            v.fZ = in.readFloat();
            return v;
        }
        catch(IOException e)
        {
            Game.LogLine("Vector::sReadFromDisk() error !!!");
            return null;
        }
    }

    /**
     * Takes a Vector parameter, so it overloads Object.equals rather than overriding it; code
     * calling equals(Object) compares identity instead.
     */
    boolean equals( Vector cOther)
    {
        if(cOther.fX == fX && cOther.fY == fY && cOther.fZ == fZ) return true;
        else return false;
    }

    public void its_from_c() { };

    public static int num_vectors = 0;
    public static int num_vectors2 = 0;
    public static int num_vectors3 = 0;
    public static int num_vectors4 = 0;
    public static int num_vectors_all = 0;
    public static int num_vectors_c = 0;

    public static boolean count = false;
    public static boolean count2 = false;
    public static boolean count3 = false;
    public static boolean count4 = false;
    public static boolean count_all = true;

    /**
     * Logs the new value only when dump is set.
     */
    public static void SetCount(boolean c)
    {
        count = c;
        if(dump) GameObject.CrashLogInfo("Count="+c);
    }

    public static boolean dump = false;

    public float fX;
    public float fY;
    public float fZ;
};
