// Небольшая доработка к MeshObject: объект деактивируется вне своего модуля
// и не отрисовывается
public class MobFlat extends MeshObject
{
    /**
     * Base setup runs first so these two calls override it.
     */
    void OnCreate()
    {
        super.OnCreate();
        DeactivateOnModuleAlways();
        EnableRendering(false);
    }
}
