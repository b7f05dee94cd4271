/**
 * Commands that, only while no track module runs, call AllRaces for the league and single-race
 * modes or set every Tyres part of the league logic to 1 through an expression, then answer No to
 * any visible yes/no dialog and show the main menu. AddCash and SkipCarCheck act at any time, and
 * the skip flag is never cleared here.
 */
public class Cheat extends GameObject {
    public void AllRaces() {
        if (RallyGame.GetCurrentTrackModule() == null) {
            RallyGame.GetInstance().AllRaces("RallyLeague");
            RallyGame.GetInstance().AllRaces("SingleRace");
            if (RallyGame.s_cMenuModule.m_cYesNoDlg.IsVisible()) {
                RallyGame.s_cMenuModule.m_cYesNoDlg.NoFromDlg();
            }
            RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_MAIN);
        }
    }

    private void AllTyres(String sGameMode) {
        GameLogic cLogic = RallyGame.GetGameLogic(sGameMode);
        if (cLogic != null) {
            for (int i = 0; i < cLogic.m_vParts.size(); i++) {
                CarPart cPart = (CarPart) cLogic.m_vParts.elementAt(i);
                if (cPart instanceof Tyres) {
                    GameObject.EvaluateExpression(cPart.GetID() + ":=1");
                }
            }
        }
    }

    public void AllTyres() {
        if (RallyGame.GetCurrentTrackModule() == null) {
            AllTyres("RallyLeague");
            if (RallyGame.s_cMenuModule.m_cYesNoDlg.IsVisible()) {
                RallyGame.s_cMenuModule.m_cYesNoDlg.NoFromDlg();
            }
            RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_MAIN);
        }
    }

    public void AddCash(int nCash) {
        RallyGame.GetInstance().AddCash(nCash);
    }

    public void SkipCarCheck() {
        RallyGame.m_bSkipCarCheck = true;
    }
}
