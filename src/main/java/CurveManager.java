/*
 * Loads named curves from a binary file into a static list on the first GetInstance call, and Save
 * writes the list back in the same record layout: a type byte, a UTF name, an unsigned short
 * sample count and four range floats, then the curve's own data through Read and Write. After
 * loading, curves are sorted by name ignoring case, and lookups by name or by index both use
 * positions in that list.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public
class CurveManager {
	/* singleton */
	protected static java.util.Vector s_curves = new java.util.Vector();
	/**
	 * Relative path, resolved against the working directory; shared by the constructor and Save.
	 */
	protected static String s_curvefilename = "Data/curve.dat";
	
	protected static CurveManager instance;

	protected CurveManager() {
		DataInputStream s=null;
		try { s = new DataInputStream(new FileInputStream(s_curvefilename));}
		catch(FileNotFoundException e) {
			GameObject.CrashLogError("Curve definition file "+s_curvefilename+" not found\n");
			return;
		}
	
		Curve c = null;
		try{
			while(s.available()>0) {
				byte b;
				// Only type 1 is known; any other byte ends the load, as the record's length is
				// unknown.
				switch(b=s.readByte()) {
				case 1: /* spline */
					c = new CurveSpline();
					break;
				default:
                    GameObject.LogLine("[CurveManager] WARNING: Unknown curve type "+b);
                    c = null;
                }
				// An unknown type stops reading but keeps the curves already read; the stream is
				// still closed and the list still sorted.
				if(c == null) break;

				c.name = s.readUTF();
				c.samples = s.readUnsignedShort();
				c.minx = s.readFloat();
				c.maxx = s.readFloat();
				c.miny = s.readFloat();
				c.maxy = s.readFloat();
				// Equal bounds pass; only an inverted range ends the load, and curves read before
				// it stay in the list unsorted.
				if(c.minx>c.maxx || c.miny>c.maxy){
					GameObject.CrashLogError("Error reading curve data: minx >= maxx");
					return;
				}
				// Curve-specific data follows the header fields, in the same order Save writes
				// them.
				c.Read(s);
				s_curves.add(c);
				c.Build(c.samples);

					
				GameObject.LogLine("read curve definition: "+c.name+
					"["+c.toString()+"]");
			}
			s.close();
		} catch( IOException e) { 
            GameObject.CrashLogError("Error reading file: "+s_curvefilename+"\n"); 
            return;
        }
	
		

		/* Sort curves by name */		
		int i;
		// Exchange sort: after pass i, slot i holds the name that sorts first, ignoring case,
		// among slots i to the end.
		for (i=0; i<(s_curves.size()-1); i++) {
			int j;

			for (j=i+1; j<s_curves.size(); j++) {
				Curve one,two;

				one = (Curve)s_curves.get(i);
				two = (Curve)s_curves.get(j);				
				if (one.name.compareToIgnoreCase(two.name)>0) {
					// After removing i and inserting two there, the old two is back at index j, so
					// removing j and inserting one completes the swap.
					s_curves.remove(i);
					s_curves.insertElementAt(two,i);
					s_curves.remove(j);
					s_curves.insertElementAt(one,j);
				}
			}
		}
	}


	public static CurveManager GetInstance() {
		if(instance == null) {
			instance = new CurveManager();
		}
		return instance;
	}

	void Save() {
		DataOutputStream s=null;
		try { s = new DataOutputStream(new FileOutputStream(s_curvefilename));}
		catch(FileNotFoundException e) { 
			GameObject.CrashLogError("Curve definition file "+s_curvefilename+" not created\n");
			return;
		}

		try{
			int i;
			for (i=0; i<s_curves.size(); i++) {
				Curve c = (Curve)s_curves.get(i);
				
				s.writeByte(c.GetType());
				s.writeUTF(c.name);
				s.writeShort(c.samples);
				s.writeFloat(c.minx);
				s.writeFloat(c.maxx);
				s.writeFloat(c.miny);
				s.writeFloat(c.maxy);
				c.Write(s);

				GameObject.LogLine("saved curve definition: "+c.name+
					"["+c.toString()+"]");
			}
			s.close();
		} catch( IOException e) {
			GameObject.CrashLogError("Error writing file: "+s_curvefilename+"\n");
			return;
		}
	}
	
	int GetCurveId(String name) {
		int i;
		for(i = 0; i<s_curves.size(); i++) {
			// Case-sensitive, unlike the sort; returns the first matching index, or -1 when no
			// name matches.
			if(((Curve)s_curves.get(i)).name.compareTo(name) == 0)
				return i;
		}
		return -1;
	}

	Curve GetCurve(String name) {
		Curve found = GetCurve(GetCurveId(name));
		if(found == null) {
			GameObject.CrashLogError("Can't find curve named <"+name+">\n");
		}
		return found;
	}
	
	Curve GetCurve(int i) {
		return (i < 0 || i > s_curves.size()-1) ? null : (Curve) s_curves.get(i);
	}
	
	int GetCurvesCount() { return s_curves.size(); }
	
	void AddCurve(Curve curve) {
		/* first check if curve is in list */
		int i;
		// Checks identity, not name, so a different curve with the same name is still appended, at
		// the end and without resorting.
		for (i=0; i<s_curves.size(); i++) {
			if (curve==s_curves.elementAt(i))
				return;
		}
		
		/* if not add it */
		s_curves.add(curve);
	}

	/**
	 * Out-of-range indices are ignored; curves after the removed one shift down by one, which
	 * changes their ids.
	 */
	void DeleteCurve(int idx) {
		if (idx<0 || idx>=s_curves.size()) return;

		s_curves.removeElementAt(idx);
	}

	void Rebuild() {
		int i;
		for(i=0; i<s_curves.size(); i++) {
			Curve c = (Curve)s_curves.elementAt(i);
			c.Build(c.samples);
		}
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	protected java.util.Vector GetCurves() { return s_curves; }
}// CurveManager
