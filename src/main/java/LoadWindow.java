/**
 * A logo window used during loading that, on each progress report, logs the progress value and
 * forces an immediate redraw.
 */
public class LoadWindow extends LogoWindow {
    static Vector vInitialLogoSize = null;

    void OnLoadingProgress(float fProgress){
        GameObject.CrashLogError(" " + fProgress);
        Vector vSize = new Vector(vInitialLogoSize);
        vSize.Mul(fProgress);

        ForceRender();
    }

    void Init(Module mod){
        super.Init(mod);
    }
}
