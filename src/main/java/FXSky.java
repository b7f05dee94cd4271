/**
 * Defines the sun as a lens flare with eight extra lenses from the SunFlares texture, a
 * camera-facing sun sprite that ignores fog, and a light grey blind effect.
 */
public class FXSky extends FX {

	/**
	 * Used as both the width and the height of the extra lenses.
	 */
	final static float	l_FlareSize = 10000.0f;

	FXSky() {
		LensFlare("SkyFlare");
			Texture("SunFlares");
			Position(); v(0.0, 0.0, 0.0);
			FlareLensCount(8);
			FlareFade(100.0, 100.0);
			FlareRange(100000.0, 0.0);
			FlareLensSize(l_FlareSize, l_FlareSize);
			FlareFirstLen("SunGlow", 45000.0f);
			Expl();
				Duration(1.0);
				Texture("Sun");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				BlendMode(1);
				NoFog();
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(15000.0, 15000.0);
			Blind("SkyBlind");
				BlindBlendType(0);
				BlindColor(); v(0.85f, 0.85f, 0.85f, 1.0);
				Duration(9000000.0);
	}
}
