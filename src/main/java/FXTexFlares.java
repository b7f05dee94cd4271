/**
 * Registers the flare textures that FXFlares looks up by name, as squares from 64 to 256 on a
 * side. FlareTex2 reuses FlareStop.dds under a second name.
 */
public class FXTexFlares extends FXTexture {

	FXTexFlares() {
		Texture("FlareBack");
			File("FlareBack.dds");
			Rect(0, 0, 64, 64);
		Texture("FlareStop");
			File("FlareStop.dds");
			Rect(0, 0, 64, 64);
		Texture("FlareReverse");
			File("FlareReverse.dds");
			Rect(0, 0, 64, 64);
		Texture("FlareRoad");
			File("FlareRoad.dds");
			Rect(0, 0, 256, 256);
		Texture("FlareLamp");
			File("FlareLamp.dds");
			Rect(0, 0, 128, 128);
		Texture("FlareTex2");
			File("FlareStop.dds");
			Rect(0, 0, 64, 64);
	}
}
