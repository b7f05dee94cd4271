import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Curve defined by knots, interpolated with a spline */
class CurveSpline extends Curve {
	/**
	 * Flat x,y pairs: knot k has x at 2k and y at 2k+1. The array may have spare room past
	 * n_knots.
	 */
	float knots[];
	int n_knots;

	/* constructor */
	CurveSpline() {
		n_knots = 0;

		/* add standard knots */
		AddKnot(0.f,0.f);
		AddKnot(0.5f,0.5f);
		AddKnot(1.f,1.f);
	}

	/* add a knot.. we do this to place knots in correct order on growing x*/
	void AddKnot( float x, float y) {
		/* grow the array */
		if ( knots==null || (knots.length/2)<=n_knots) {
			// Grows by 8 floats, which is four knots, at a time.
			float new_knots[] = new float[knots==null?8:knots.length+8];
			int i;
			for (i=0; i<n_knots*2; i++) {
				new_knots[i] = knots[i];
			}
			knots = new_knots;
		}

		/* now find where to put it */
		int i,j;
		// Finds the first knot whose x is not less than the new x, so an equal x goes in before
		// the existing knot.
		for (i=0; i<n_knots && x>knots[i*2]; i++);
		if (i<n_knots) {
			/* move knots up */
			for (j=n_knots; j>i; j--) {
				knots[j*2] = knots[(j-1)*2];
				knots[j*2+1] = knots[(j-1)*2+1];
			}
		}

		/* place it in array */
		knots[i*2] = x;
		knots[i*2+1] = y;

		/* update knot count */
		n_knots ++;
	}

	/**
	 * Never drops below two knots. The array is shrunk to the exact size afterwards.
	 */
	void DeleteKnot( int k) {
		/* bounds checking */
		if (k<0 || k>=n_knots || n_knots<=2) return;

		/* shift them all down */
		int i;
		for (i=k; i<(n_knots-1); i++) {
			knots[i*2] = knots[(i+1)*2];
			knots[i*2+1] = knots[(i+1)*2+1];
		}
		
		/* remove them from array */
		n_knots --;
		float new_knots[] = new float[n_knots*2];
		int j;
		for (j=0; j<n_knots; j++) {
			new_knots[j*2] = knots[j*2];
			new_knots[j*2+1] = knots[j*2+1];
		}
		/* set it */
		knots = new_knots;
	}

	/* internal type query */
	byte GetType() { return 1; }
	
	/* internal sample */
	float Sample( float x) {
		/* travel up,  till we find a knot with higher x */
		int i;
		float k0,k1,k2,k3,u;
		// i becomes the first knot with x greater than or equal to the query; below the first knot
		// or past the last, the end y is held.
		for (i=0; i<n_knots && knots[i*2]<x; i++);

		/* exceptions: x outside of range */
		if(i==0) return knots[1];
		else if(i>n_knots-1) return knots[(n_knots-1)*2+1];

		/* we need to curve fit 4 control points left min 0 */
		k0 =((i-2)<0?knots[1] : knots[(i-2)*2+1]);
		k1 = knots[(i-1)*2+1];
		k2 = knots[i*2+1];
		k3 =((i+1)>n_knots-1?knots[(n_knots-1)*2+1] : knots[(i+1)*2+1]);

		/* calculate place between */
		u = ( x - knots[(i-1)*2] ) / (knots[i*2] - knots[(i-1)*2]);
		
		/* curve interpolate */
		float result;
		result = Tools.spline( u, k0,k1,k2,k3);

		return result;
	}

	float GetMinX() { return knots[0]; }
	float GetMaxX() { return knots[(n_knots-1)*2]; }
	
	int GetClosestKnot(double x, double y) {
		int i;
		int closest = -1;
		float dist = 10000000000.0f;

		for(i=0;i<n_knots;i++) {
			double d = Math.sqrt( Math.pow( x - knots[i*2],2) + Math.pow(y - knots[i*2+1],2));
			if ( d<dist ) { closest = i; dist = (float)d; }
		}

		return closest;
	}
	
	/**
	 * Moving a knot does not reorder it, so Sample's ascending-x scan relies on the caller keeping
	 * x in order.
	 */
	void SetKnotPos( int k, float x, float y) {
		if (k<0 || k>=n_knots) return;

		knots[k*2] = x;
		knots[k*2+1] = y;
	}

	/* i/o */
	void Read(DataInputStream s) {
		// A knot count under 2 is logged but still used to size the array.
		try {
			super.Read(s);
			n_knots = s.readUnsignedShort();


			/* be sure there are at least two knots */
			if(n_knots<2) {
				GameObject.CrashLogError("Error in spline curve: insufficient number of knots\n");
			}
			knots = new float[n_knots*2];
			int i;
			for (i=0; i<n_knots*2; i++)
				knots[i] = s.readFloat();
		} catch(IOException e) {
			GameObject.CrashLogError("Error reading curve data: curve spline\n");
		}
	}
	void Write(DataOutputStream s) {
		try {
			super.Write(s);
			s.writeShort(n_knots);
			int i;

			for (i=0; i<n_knots*2; i++)
				s.writeFloat(knots[i]);
		} catch(IOException e) {
			GameObject.CrashLogError("Error writing curve data: curve spline\n");
		}
	}

	public String toString() { return "SPLINE"; }
}// end CurveSpline
