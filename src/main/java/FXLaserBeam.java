/**
 * Defines six beam sequences: red, blue, green, yellow and white, plus a yellow variant with the
 * depth test off. Each sequence and each of its sprites lasts 10000000 units, so no part ends
 * before the others. A coloured beam is made of two quads that do not face the camera. The second
 * quad is turned 90 degrees on the second rotation axis relative to the first, so the two cross.
 * Sizes and positions are given as variable names rather than numbers.
 */
public class FXLaserBeam extends FX {

	FXLaserBeam() {
		Sequence("LaserBeamRed");
			SeqDuration(10000000.0);
				Expl();
					// A value of 0 keeps the quad in its own orientation, which the crossed pair
					// needs. A camera-facing quad would turn both quads the same way.
					TowardsToCamera(0);
					Texture("FXTexLaserBeamRed");
					Rotation(); v(-90.0, 0.0, 0.0);
					// Size takes two variable names and Position takes three, so one definition
					// serves beams whose size and height are set through those variables.
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamRed");
					// Second quad: the same as the first except for the extra 90 degrees, which
					// makes it cross the first quad.
					Rotation(); v(-90.0, 90.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
		// Same two-quad layout as the red beam; only the texture differs.
		Sequence("LaserBeamBlue");
			SeqDuration(10000000.0);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamBlue");
					Rotation(); v(-90.0, 0.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamBlue");
					Rotation(); v(-90.0, 90.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
		// Same two-quad layout again, with the green texture.
		Sequence("LaserBeamGreen");
			SeqDuration(10000000.0);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamGreen");
					Rotation(); v(-90.0, 0.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamGreen");
					Rotation(); v(-90.0, 90.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
		// Same two-quad layout, with the yellow texture.
		Sequence("LaserBeamYellow");
			SeqDuration(10000000.0);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamYellow");
					Rotation(); v(-90.0, 0.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamYellow");
					Rotation(); v(-90.0, 90.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
		// Same two-quad layout, with the white texture.
		Sequence("LaserBeamWhite");
			SeqDuration(10000000.0);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamWhite");
					Rotation(); v(-90.0, 0.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
				Expl();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamWhite");
					Rotation(); v(-90.0, 90.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
		// This variant has one quad only. With the depth test off it draws over scene geometry.
		Sequence("LaserBeamYellowNDT");
			SeqDuration(10000000.0);
				Expl();
					DepthTestDisable();
					TowardsToCamera(0);
					Texture("FXTexLaserBeamYellow");
					Rotation(); v(-90.0, 0.0, 0.0);
					Size(); vDyn("fFXSizeX", "fFXSizeY");
					Position(); vDyn("fFXZero", "fFXZero", "fFXPosY");
					Duration(10000000.0);
					BlendMode(1);
	}
}
