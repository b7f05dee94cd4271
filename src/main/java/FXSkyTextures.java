/**
 * Registers the three sky textures that FXSky uses. SunFlares uses a 64 by 64 rectangle with a 256
 * by 128 texture size.
 */
public class FXSkyTextures extends FXTexture {

	FXSkyTextures() {
		Texture("SunFlares");
			File("CH_FX_FlaryGlow.png");
			MultiRect(0, 0, 64, 64, 256, 128);
		Texture("Sun");
			FileHQ("CH_FX_Sun.png");
			Rect(0, 0, 128, 128);
		Texture("SunGlow");
			FileHQ("CH_FX_SunGlow.png");
			Rect(0, 0, 256, 256);
	}
}
