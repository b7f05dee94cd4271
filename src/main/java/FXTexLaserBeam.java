/**
 * Registers the five beam colour textures that FXLaserBeam uses. Each takes a 2 by 2 rectangle
 * from its own image. The drawn beam size comes from the sequence, not from these rectangles.
 */
public class FXTexLaserBeam extends FXTexture {

	FXTexLaserBeam() {
		Texture("FXTexLaserBeamRed");
			File("Data\\interface\\er_t_red.png");
			Rect(0, 0, 2, 2);
		Texture("FXTexLaserBeamWhite");
			File("Data\\interface\\er_t_white.png");
			Rect(0, 0, 2, 2);
		Texture("FXTexLaserBeamGreen");
			File("Data\\interface\\er_t_green.png");
			Rect(0, 0, 2, 2);
		Texture("FXTexLaserBeamBlue");
			File("Data\\interface\\er_t_blue.png");
			Rect(0, 0, 2, 2);
		Texture("FXTexLaserBeamYellow");
			File("Data\\interface\\er_t_yellow.png");
			Rect(0, 0, 2, 2);
	}
};
