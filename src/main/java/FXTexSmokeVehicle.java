/**
 * Registers the single 64 by 64 texture used by the Drop sequence in FXSmoke.
 */
public class FXTexSmokeVehicle extends FXTexture {

	FXTexSmokeVehicle() {
		Texture("FXTexDropOnVehicle");
			File("RainSplash.dds");
			Rect(0, 0, 64, 64);
	}
};
