/**
 * Arcade variant of the post-race screen that turns on the realism column and saves the player
 * profile after Continue; its other overrides only call the parent.
 */
public class MenuPostRaceArcade extends MenuPostRace {
    MenuPostRaceArcade() {
        m_sFile = "data\\menu\\scr\\PostRace.scr";
        m_bShowRealism = true;
    }

    void OnUICommand(UIWindow cSender, int nCommand) {
        if (IsDisabled())
            return;

        super.OnUICommand(cSender, nCommand);

    }

    void UpdateButtons() {
    	super.UpdateButtons();
    }

    public void Show() {
        super.Show();

    }

    public void OnInit() {
        super.OnInit();
    }

	void OnContinue() {
		super.OnContinue();

		RallyGame.SavePlayerProfile();
	}
}
