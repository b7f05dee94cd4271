/*
 * Implements a three-component double vector with in-place arithmetic, result-parameter arithmetic
 * and allocating variants, plus binary disk I/O. Methods ending in 2, the static Cross and
 * Cross(v1) return new vectors, while the rest change this vector or write into a caller-supplied
 * result. Disk I/O stores each component as a 32-bit float, so a round trip loses precision. The
 * static direction vectors and the scratch vTemp are shared, mutable objects, so changing one
 * affects every user.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class DoubleVector
{
	public static int num_vectors=0,num_vectors2=0,num_vectors3=0,num_vectors4=0,num_vectors_all=0,num_vectors_c=0;
	public static boolean dump=false,count=false,count2=false,count3=false,count4=false,count_all=false;
	boolean from_c=false;
	public void its_from_c(){from_c=true;}
	public double fX,fY,fZ;

	DoubleVector(){	fX=0;fY=0;fZ=0;}
	DoubleVector( double x, double y, double z ){fX=x;fY=y;fZ=z;}
	DoubleVector( DoubleVector v ){	fX=v.fX; fY=v.fY; fZ=v.fZ;}
	/**
	 * Reads the components in X, Y, Z order, the same order WriteToDisk uses.
	 */
	DoubleVector( MapInputStream cStream ) throws IOException{ fX=cStream.readFloat(); fY=cStream.readFloat(); fZ=cStream.readFloat();}

	static DoubleVector Up = new DoubleVector(  0,  1,  0 );
	static DoubleVector Down = new DoubleVector(  0, -1,  0 );
	static DoubleVector Right = new DoubleVector(  1,  0,  0 );
	static DoubleVector Left = new DoubleVector( -1,  0,  0 );
	static DoubleVector Forward = new DoubleVector(  0,  0,  1 );
	static DoubleVector Backward = new DoubleVector(  0,  0, -1 );
	static DoubleVector Zero = new DoubleVector();

	DoubleVector Set( DoubleVector vect ) {fX=vect.fX; fY=vect.fY; fZ=vect.fZ; return this;}
	DoubleVector Set( double x, double y, double z ) {fX=x; fY=y; fZ=z; return this;}
	void Zero() {fZ=0; fY=0; fX=0;}
	/**
	 * Normalizes and then scales, e.g. (3,4,0) with SetLen(10) gives (0.6,0.8,0) and then (6,8,0);
	 * a zero vector stays zero because Normalize skips it.
	 */
	void SetLen( double fLen ) {Normalize(); Mul( fLen );}
	void Add( DoubleVector vRight, DoubleVector vResult ) {vResult.fX=fX+vRight.fX; vResult.fY=fY+vRight.fY; vResult.fZ=fZ+vRight.fZ;}
	void Sub( DoubleVector vRight ) {fX-=vRight.fX; fY-=vRight.fY; fZ-=vRight.fZ;}
	void Sub( Vector vRight ) {fX-=(double)vRight.fX; fY-=(double)vRight.fY; fZ-=(double)vRight.fZ;}
	void Sub( DoubleVector vRight, DoubleVector vResult ) {vResult.fX=fX-vRight.fX; vResult.fY=fY-vRight.fY; vResult.fZ=fZ-vRight.fZ;}
	void Negate() {fX=-fX; fY=-fY; fZ=-fZ;}
	void Negate( DoubleVector v ) {fX=-v.fX; fY=-v.fY; fZ=-v.fZ;}
	void Mul( DoubleVector vRight, DoubleVector vResult ) {vResult.fX=fX*vRight.fX; vResult.fY=fY*vRight.fY; vResult.fZ=fZ*vRight.fZ;}
	void Mul( double fValue, DoubleVector vResult ) {vResult.fX=fX*fValue; vResult.fY=fY*fValue; vResult.fZ=fZ*fValue;}
	void Add( DoubleVector vRight ) { fX+=vRight.fX; fY+=vRight.fY; fZ+=vRight.fZ;}
	void Mul( double fValue ) { fX*=fValue; fY*=fValue; fZ*=fValue;}

	private static DoubleVector vTemp = new DoubleVector();
	/**
	 * Projects onto vDir through the shared static vTemp, so calls must not overlap across
	 * threads; e.g. (2,3,0) onto (5,0,0) gives unit (1,0,0), dot 2, result (2,0,0), and a zero
	 * vDir yields zero.
	 */
	void Proj( DoubleVector vDir ) {vTemp.Set( vDir ); vTemp.Normalize();	double fNewLen = Dot( vTemp );	Set( vTemp );	Mul( fNewLen );}
	DoubleVector Mul2( double fValue ) { return new DoubleVector( fX*fValue, fY*fValue, fZ*fValue ); }
	DoubleVector Add2( DoubleVector v ) { return new DoubleVector( fX+v.fX, fY+v.fY, fZ+v.fZ ); }
	DoubleVector Sub2( DoubleVector v ) { return new DoubleVector( fX-v.fX, fY-v.fY, fZ-v.fZ ); }
	DoubleVector Negate2() { return new DoubleVector( -fX, -fY, -fZ ); }
	/**
	 * Unlike Normalize there is no zero check, so a zero vector gives 1/0 = infinity and 0 times
	 * infinity, which is NaN in every component.
	 */
	DoubleVector Normalize2() {return Mul2( 1.0f/Len() );}
	/**
	 * Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
	 */
	void Round() { fX=(double)Math.round( fX) ;fY=(double)Math.round( fY); fZ=(double)Math.round( fZ);}
	double Len() {return Math.sqrt( ( fX*fX )+( fY*fY )+( fZ*fZ ) );}
	double Len2() {return ( fX*fX )+( fY*fY )+( fZ*fZ );}
	void Normalize(){double fLen = Math.sqrt( ( fX*fX )+( fY*fY )+( fZ*fZ ) );if( fLen!=0 ){fX/=fLen; fY/=fLen; fZ/=fLen;}}
	/**
	 * Standard right-handed cross product, e.g. Right x Up = (0*0-1*0, 0*1-0*0, 1*1-0*0) =
	 * (0,0,1), which is Forward.
	 */
	static DoubleVector Cross( DoubleVector v1, DoubleVector v2 ) { DoubleVector vRet =	new DoubleVector(v1.fY*v2.fZ-v2.fY*v1.fZ,v1.fZ*v2.fX-v2.fZ*v1.fX,v1.fX*v2.fY-v2.fX*v1.fY);return vRet;}
	DoubleVector Cross( DoubleVector v1 ) { DoubleVector vRet =	new DoubleVector(fY*v1.fZ-v1.fY*fZ,fZ*v1.fX-v1.fZ*fX,fX*v1.fY-v1.fX*fY);return vRet;}
	/**
	 * Computes into locals before calling Set, so vRes may be this or v1 without corrupting inputs
	 * partway through.
	 */
	void CrossStatic( DoubleVector v1, DoubleVector vRes ) {	double x=fY*v1.fZ-v1.fY*fZ;	double y=fZ*v1.fX-v1.fZ*fX;	double z=fX*v1.fY-v1.fX*fY;	vRes.Set( x, y, z );}
	static double Dot( DoubleVector v1, DoubleVector v2 ) { return v1.fX*v2.fX+v1.fY*v2.fY+v1.fZ*v2.fZ; }
	double Dot( DoubleVector v1 ) { return v1.fX*fX+v1.fY*fY+v1.fZ*fZ; }
    public String toString(){return new StringBuffer("(").append(fX).append(", ").append(fY).append(", ").append(fZ).append(")").toString();}
    /**
     * Exact comparison with no tolerance; 0.0 and -0.0 compare equal, and a NaN component never
     * does.
     */
    boolean IsEqual(DoubleVector vect){if(vect.fX==fX&&vect.fY==fY&&vect.fZ==fZ)return true;return false;}
    boolean IsZero(){if(fX==0&&fY==0&&fZ==0)return true;return false;}
	double Distance(DoubleVector right){ return Math.sqrt((right.fX-fX)*(right.fX-fX)+(right.fY-fY)*(right.fY-fY)+(right.fZ-fZ)*(right.fZ-fZ));}
    /**
     * Squared distance skips the square root, which is enough for ordering distances.
     */
    double Distance2(DoubleVector right){ return (right.fX-fX)*(right.fX-fX)+(right.fY-fY)*(right.fY-fY)+(right.fZ-fZ)*(right.fZ-fZ);}
    
    
    /**
     * Writes 12 bytes; on an IOException it logs and returns false, and components written before
     * the failure stay in the stream.
     */
    boolean WriteToDisk(DataOutputStream out){try{	out.writeFloat((float)fX);out.writeFloat((float)fY);out.writeFloat((float)fZ);return true;}
    catch(IOException e){Game.LogLine("DoubleVector::WriteToDisk() error !!!");return false;    }    }
    /**
     * On failure, components read before the exception have already overwritten this vector.
     */
    boolean ReadFromDisk(DataInputStream in){try{	fX=in.readFloat();fY=in.readFloat();fZ=in.readFloat();return true;}
    catch(IOException e){Game.LogLine("DoubleVector::ReadFromDisk() error !!!");return false;}}
    // A presence flag precedes the components so that null vectors can be stored
    static boolean sWriteToDisk(DataOutputStream out, DoubleVector v)
    {try{	
    	// A null vector writes only the false flag and no components.
    	if(v==null){out.writeBoolean(false);return true;}
    	else out.writeBoolean(true);

    	out.writeFloat((float)v.fX);
    	out.writeFloat((float)v.fY);
    	out.writeFloat((float)v.fZ);
    	return true;
    	}
    	catch(IOException e){Game.LogLine("DoubleVector::sWriteToDisk() error !!!");return false;    }
    }
    
    static DoubleVector sReadFromDisk(DataInputStream in)
    {DoubleVector v=null;
	try{	
    	// Returns null both for a stored null and, below, for a read error, so the caller cannot
    	// tell the two apart.
    	if(!in.readBoolean()) return v;
    	v=new DoubleVector();
    	
    	v.fX=in.readFloat();
    	v.fY=in.readFloat();
    	v.fZ=in.readFloat();
    	return v;
    }
    catch(IOException e){Game.LogLine("DoubleVector::sReadFromDisk() error !!!");return null;   }
  }
    
    /**
     * Takes a DoubleVector rather than Object, so it overloads Object.equals instead of overriding
     * it, and code that calls equals through Object uses identity.
     */
    boolean equals( DoubleVector cOther )
    {
       if(cOther.fX==fX&&cOther.fY==fY&&cOther.fZ==fZ) return true; else return false;
    }    
	
	}
