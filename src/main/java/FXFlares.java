/**
 * Registers eight named lens flares when constructed. Each has no extra lenses and one
 * camera-facing sprite lasting 1.0, with the depth test off and blend mode 1, so each flare draws
 * over scene geometry. The entries differ only in texture, sprite size and angle fade.
 */
public class FXFlares extends FX {

	FXFlares() {
		LensFlare("StopFlare");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			// Each call after Expl sets a property of that sprite until the next LensFlare opens a
			// new entry, so call order decides which flare a setting belongs to.
			Expl();
				Duration(1.0);
				// Texture names here match entries that FXTexFlares registers: FlareBack,
				// FlareStop, FlareReverse, FlareRoad and FlareLamp.
				Texture("FlareRoad");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(100.00000, 100.00000);
		// Apart from its name, this entry is the same as StopFlare: the FlareRoad texture at 100
		// by 100 with a 1.4 fade.
		LensFlare("FlareRoad");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareRoad");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(100.00000, 100.00000);
		// Uses the same texture as FlareRoad at half the size (50 by 50), with a stronger angle
		// fade of 2.0.
		LensFlare("FlareRoadSmall");
			FlareLensCount(0);
			FlareExplAngleFade(2.0f);
			Expl();
				Duration(1.0);
				Texture("FlareRoad");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(50.00000, 50.00000);
		LensFlare("FlareBack");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareBack");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(65.00000, 65.00000);
		LensFlare("FlareStop");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareStop");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(45.00000, 45.00000);
		// Uses the FlareStop texture, stretched to 55 by 20 instead of the 45 square.
		LensFlare("FlareStop2");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareStop");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(55.00000, 20.00000);
		LensFlare("FlareReverse");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareReverse");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(45.00000, 45.00000);
		// The largest flare, 165 units on each side.
		LensFlare("FlareLamp");
			FlareLensCount(0);
			FlareExplAngleFade(1.4f);
			Expl();
				Duration(1.0);
				Texture("FlareLamp");
				TextureRepeat(1.0);
				TowardsToCamera(1);
				DepthTestDisable();
				BlendMode(1);
				Position(); v(0.0, 0.0, 0.0);
				Rotation(); v(0.0, 0.0, 0.0);
				Size(); v(165.00000, 165.00000);
	}
}
