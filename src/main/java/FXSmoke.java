/**
 * Defines a Drop sequence: one camera-facing sprite with a random tilt between -20 and 20 and a
 * random size from 5 to 25. Its alpha goes from 0.7 to 0.
 */
public class FXSmoke extends FX {

    FXSmoke() {
	Sequence("Drop");
	    SeqDuration(300.0f);
	        Expl();
		    Texture("FXTexDropOnVehicle");
		    Duration(250.0f);
		    TowardsToCamera(1);
		    Position(); v(0, 7, 0);
		    RandomRotation();
			v(0,0,-20);
		    	v(0,0,20);
		    RandomSize();
			v(5,25);
		    Alpha(); v(0.7f);
		    		v(0);
		    BlendMode(1);
    }
};
