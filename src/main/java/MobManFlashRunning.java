// Небольшой кастомизированный класс для бегущего человечка.

class MobManFlashRunning extends MeshObject
{
    public String sIdleAnim = "zero";
    
    /**
     * Stays 0 until OnCreate sets it, and OnFrame skips hull placement while it is 0.
     */
    int iRoot = 0;
    
    MeshObject cHull = null;		// Коллизионный корпус, следующий за корневым элементом скелета
    
    public void OnCreate()
    {
        super.OnCreate();
        
        ClearFlag( 41 );
        
        iRoot = GetElementID( "Bip01" );
        
        // Создадим коллизию
        cHull = (MeshObject)CreateObjectNoInit( "MobMan" );
        cHull.MeshName = "Data\\Characters\\Fatman_Anim_CollisionBox.3DA";
        cHull.InitObject();
        
        // Настроем ее как коллизию-статику
        cHull.ClearFlag( 4 );
        cHull.ClearFlag( 2 );
        cHull.SetFlag( 1048617 );
        cHull.SetCollType( 2 );
        
        cHull.ActivateOnModule();
        
        SetUnImportanceThreshold( 20000.0f );
        PlayAnim( "Bip01", sIdleAnim, 1 );
    }

    /**
     * Activation and deactivation are forwarded to the hull so it stays in step with the runner.
     */
    public void ActivateOnModule()
    {
    	super.ActivateOnModule();
    	
    	if( cHull != null )
    		cHull.ActivateOnModule();
    }
    
    public void DeactivateOnModuleAlways()
    {
    	super.DeactivateOnModuleAlways();
    	
    	if( cHull != null )
    		cHull.DeactivateOnModuleAlways();
    }
    
    /**
     * Deletes the hull together with the runner, and nulling it makes the null guards elsewhere
     * skip it.
     */
    public void OnDestroy()
    {
        if( cHull != null )
        {
            cHull.delete();
            cHull = null;
        }
    }
    
    /**
     * Reused position buffer, so no new Vector is created each frame.
     */
    Vector l_vPos = new Vector();
    
    public void OnFrame()
    {
        if( iRoot != 0 && cHull != null )
        {
            // Корпус ставится на 40 единиц ниже корневого элемента
            GetElementPos( iRoot, l_vPos );
            l_vPos.fY -= 40.0f;
            
            cHull.SetPosition( l_vPos );
        }
    }
    
    public void SGUpdate()
    {
        super.SGUpdate();
        PlayAnim( "Bip01", sIdleAnim, 1 );
    }
}
