/**
 * Exposes RallyGame's OnInitialize through a public Initialize method.
 */
class RallyGameRunnable extends RallyGame
{
	public void Initialize() {
		OnInitialize();		
	}
}
