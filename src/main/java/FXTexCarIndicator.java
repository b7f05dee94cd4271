/**
 * Registers red and blue indicator textures as two bands of one image, red at y 16 to 48 and blue
 * at y 80 to 112. Transparent variants are cut the same way from a second file.
 */
public class FXTexCarIndicator extends FXTexture {

	FXTexCarIndicator() {
		Texture("IndicatorTEXRed");
			File("Data/FX/CH_FX_Indicator.png");
		Rect(0, 16, 128, 48);
		Texture("IndicatorTEXBlue");
			File("Data/FX/CH_FX_Indicator.png");
		Rect(0, 80, 128, 112);
		Texture("IndicatorTEXRedTransparent");
			File("Data/FX/CH_FX_IndicatorTransparent.png");
		Rect(0, 16, 128, 48);
		Texture("IndicatorTEXBlueTransparent");
			File("Data/FX/CH_FX_IndicatorTransparent.png");
		Rect(0, 80, 128, 112);
	}
}
