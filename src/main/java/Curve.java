import java.io.DataInputStream;
import java.io.DataOutputStream;

// base abstract curve
// 1-D function defined on interval [minx,maxx]

class Curve
{
	public static final byte CLASS_NONE			 			= (byte)0;			// no class defined
	public static final byte CLASS_SPLINE		 			= (byte)1;			// just CSpline objects
	public static final byte CLASS_CAR_SETTING_SPLINE	= (byte)2;		// CarSettingSpline objects only
	public static final byte CLASS_DEBUG_SPLINE			= (byte)3;		// DebugSplineCollider objects

	float data[];		// lookup table
	float minx,maxx;
	float miny=0,maxy;

	int samples;  // lookup table size
	String name;

	Curve() // should be used only by derived classes
	{
		minx=0; maxx=1; maxy=1;
		samples=10;
		name="curve";
		data=null;
		m_afLastArg=new float[1];
	}

/**
 * Samples at minx + i*step with step = range/(samples-1), so the last sample is at maxx, as Eval
 * interpolates over samples-1 intervals.
 */
void		Build( int samples)  // builds new lookup table
{
	data=new float [samples];
	float step=(GetMaxX()-GetMinX())/(samples-1);
	for ( int i=0; i<samples; i++)
		data[i]=Sample(i*step+GetMinX());
}
/**
 * Build must have run first, and samples has to equal the table length, or data is null or indexed
 * out of range.
 */
float 	Eval( float x) // quite a fast evaluation
{
	if ( x<=GetMinX()) return data[0];
	if ( x>=GetMaxX()) return data[samples-1];

	float r=x-GetMinX();
	// Interpolates over samples-1 intervals across the range, the spacing Build uses.
	float pos=(samples-1)*r/(GetMaxX()-GetMinX());
	int i=(int)pos;
	float f=pos-i;

	return data[i]*(1-f)+data[i+1]*f;
}

	float 	GetMaxX() {return maxx;}
	float  GetMinX() {return minx;}

	float 	Eval(float x,int id) // evaluates and remembers the argument under the given id
	{
		float result=Eval(x);
		// Grows the array when the id is too large; the old values are not copied, so earlier
		// remembered arguments are lost.
		if (m_afLastArg.length-1<id)
		{
			m_afLastArg=new float[id+1];
		}

		m_afLastArg[id]=x;
		return result;
	}

/**
 * Subclasses must override this; the base version logs an error and returns 0.
 */
float 	Sample(float x) // true sampling
{
	GameObject.CrashLogError("Attempt to sample abstract curve\n");
	return 0;
}

void		Read(DataInputStream s)
{
}
void		Write(DataOutputStream s)
{
}

	byte  GetType() {return CLASS_NONE;}
	
	public String toString()
	{
		return "ABSTRACT CURVE";
	}

	float[] m_afLastArg;
}
