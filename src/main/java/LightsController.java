/*
 * Drives a car's lights from a bitmask lights mode and keeps one dynamic road light in step with
 * the list of lights. SetLightsMode sends per-group intensities to the car and then calls
 * UpdateState. UpdateState passes the mode to each light and ORs the dynamic types of the unbroken
 * ones. It then creates the dynamic light on demand, chooses its spotmap from the combined value,
 * and enables it only when the road bit is set and some unbroken light contributes. The controller
 * is saved under chunk ID 2005. SGUpdate then drops the dynamic light and resets the mode, so the
 * next mode change builds the light again.
 */
import java.util.ArrayList;

public class LightsController implements ISaveGame
{
    /**
     * Raw list whose elements are cast to Light everywhere they are read.
     */
    public ArrayList m_aLights = new ArrayList();
    public LightObject m_DynamicRoadLight = null;
    /**
     * Cached dynamic light color, which CreateDynLight applies to a light created after
     * SetLightColor was called.
     */
    float m_fDynLightColorR = 0f;
    float m_fDynLightColorG = 0f;
    float m_fDynLightColorB = 0f;

    // spotmaps indexed by the combined dynamic light type of all unbroken lights
    public static final String[] m_aDynLightMap = { "", "Data/LIGHTS/RoadSpotL.dds", "Data/LIGHTS/RoadSpotR.dds", "Data/LIGHTS/RoadSpot.dds" };
    /**
     * Key into the car's part slots naming the part that carries the dynamic light; null mounts it
     * on the car body.
     */
    public String m_sDynLightMountingPartSlot = null;


    int m_nCurrentLightsMode = 0, m_nLastLightsMode = -1;
    Car m_Car;

     public LightsController( )
     {
         
     }

    public LightsController( Car cCarMesh )
    {
        m_Car = cCarMesh;
    }


    /**
     * Rejects null and lights already in the list, so a light is never registered twice. An
     * accepted light gets this controller as its owner.
     */
    public boolean AddLight( Light cLight )
    {
        if ( cLight == null || m_aLights.contains( cLight ) ) return false;
        m_aLights.add( cLight );
        cLight.SetController( this );
        return true;
    }


    /**
     * An unknown light returns false and keeps its owner; a removed light has its owner set to
     * null.
     */
    public boolean RemoveLight( Light cLight )
    {
        int nIdx = m_aLights.indexOf( cLight );
        if ( nIdx < 0 ) return false;
        m_aLights.remove( nIdx );
        cLight.SetController( null );
        return true;
    }


    public int GetLightsMode()
    {
        return m_nCurrentLightsMode;
    }

    public void SetLightsMode( int nMode )   
    {
        // Repeating the current mode does nothing, including the 0 set by SGUpdate.
        if ( nMode == m_nCurrentLightsMode ) return;

        m_nCurrentLightsMode = nMode;

        // Example: mode ROAD|STOP passes the road and stop intensities and 0 for reverse.
        m_Car.SetLightsIntensity( ( nMode & Light._LIGHT_ROAD ) != 0 ? m_fRoadLightsIntensity : 0.0f,
                              ( nMode & Light._LIGHT_STOP ) != 0 ? m_fStopLightsIntensity : 0.0f,
                              ( nMode & Light._LIGHT_REVERSE ) != 0 ? m_fReverseLightsIntensity : 0.0f );

        this.UpdateState();
    }


    public void SetLightColor( float fR, float fG, float fB )
    {
        m_fDynLightColorR = fR;
        m_fDynLightColorG = fG;
        m_fDynLightColorB = fB;

        // The color is still cached above, so a dynamic light created later picks it up.
        if ( m_DynamicRoadLight == null ) return;
        m_DynamicRoadLight.SetColor( fR, fG, fB );
    }


    public void UpdateState()
    {
        // Example: unbroken lights of dynamic types 1 and 2 combine to 3. Broken lights still
        // receive the mode but add nothing.
        int m_nActiveDynLights = 0;
        for ( int i = 0; i < m_aLights.size(); i++ )
        {
            Light light = (Light)m_aLights.get( i );
            light.SetMode( m_nCurrentLightsMode );

            if ( light.IsBroken() ) continue;
            m_nActiveDynLights |= light.GetDynType();
        }

        if ( ( m_nCurrentLightsMode & Light._LIGHT_ROAD ) != 0 && m_DynamicRoadLight == null )
            CreateDynLight();

        if ( m_DynamicRoadLight != null )
        {
            // A combined value of 0, or one outside the spotmap table, leaves the current spotmap
            // unchanged.
            if ( m_nActiveDynLights > 0 && m_nActiveDynLights < m_aDynLightMap.length )
                m_DynamicRoadLight.SetSpotmap( m_aDynLightMap[m_nActiveDynLights] );
            m_DynamicRoadLight.EnableDynLight( ( m_nCurrentLightsMode & Light._LIGHT_ROAD ) != 0 && m_nActiveDynLights != 0 );
        }
    }

    public void CreateDynLightForMode()
    {
        if ( ( m_nCurrentLightsMode & Light._LIGHT_ROAD ) != 0 && m_DynamicRoadLight == null ) 
            CreateDynLight();
    }
    
    /**
     * Does nothing if a light exists. A missing slot part, a part that is not a CarPartMesh, or a
     * part without a mesh makes it log a warning and attach to the car body.
     */
    public void CreateDynLight()
    {
        if ( m_DynamicRoadLight != null ) return;
        m_DynamicRoadLight = (LightObject)m_Car.CreateObject( "LightObject" );
        if ( m_DynamicRoadLight != null )
        {
            MeshObject parentMesh = m_Car;
            if ( m_sDynLightMountingPartSlot != null )
            {
                ICarPart carPart = (ICarPart) m_Car.m_aPartsSlots.get( m_sDynLightMountingPartSlot );
                if ( carPart instanceof CarPartMesh ) {
                    MeshObject mesh = ((CarPartMesh) carPart).m_ODEPart;
                    if ( mesh != null )
                        parentMesh = mesh;
                    else
                        GameObject.CrashLogWarning( "Dynamic light mounted on CarPartMesh without mesh! Attaching to car body." );
                } else {
                    GameObject.CrashLogWarning( "Dynamic light mounted on null or non-CarPartMesh part! Attaching to car body." );
                }
            }

            parentMesh.AttachChild( m_DynamicRoadLight );
            m_DynamicRoadLight.SetType( 3 );
            m_DynamicRoadLight.SetColor( m_fDynLightColorR, m_fDynLightColorG, m_fDynLightColorB );
            UpdateDynLightPos();
        }
    }

    public void EnableRoadLights( boolean bEnable )
    {
        // Only the road bit is set or cleared; the stop and reverse bits keep their values.
        this.SetLightsMode( bEnable ? (m_nCurrentLightsMode | Light._LIGHT_ROAD ) : ( m_nCurrentLightsMode & ~Light._LIGHT_ROAD ) );
    }


    public  float m_fRoadLightsIntensity = 1.0f;
    public  float m_fStopLightsIntensity = 1.0f;
    public  float m_fReverseLightsIntensity = 1.0f;
    

    /**
     * Placement of the dynamic light: vertical tilt, then Y and Z offsets in car-local space, then
     * the scale applied to the light.
     */
    float m_fRoadLightAngleV = 8;
    float m_fRoadLightPosY = 50;
    float m_fRoadLightPosZ = 80;
    float m_fRoadLightSizeX = 3000;
    float m_fRoadLightSizeY = 1500;
    float m_fRoadLightSizeZ = 5000;

    /**
     * Scratch vectors shared by every controller; UpdateDynLightPos overwrites them on each call.
     */
    protected static Vector sm_vDynUp  = new Vector();
    protected static Vector sm_vDynFwd = new Vector();
    protected static Vector sm_vDynPos = new Vector();

    void UpdateDynLightPos()
    {
        if ( m_DynamicRoadLight == null ) return;

        m_Car.GetUpVector( sm_vDynUp );
        // The car's up vector is tilted by m_fRoadLightAngleV about the car's left axis.
        GameObject.RotateVector( sm_vDynUp, m_fRoadLightAngleV, m_Car.GetLeftVectorVolatile(), sm_vDynUp );
        
        m_Car.GetPosition( sm_vDynPos );
        // With the defaults, the local offset (0, 50, 80) is turned into world space and added to
        // the car position.
        sm_vDynFwd.Set( 0, m_fRoadLightPosY, m_fRoadLightPosZ );
        sm_vDynFwd = m_Car.VectorLocalToWorld( sm_vDynFwd );
        sm_vDynPos.Add( sm_vDynFwd );

        m_Car.GetForwardVector( sm_vDynFwd );
        // The light is oriented along the car's negated forward vector.
        sm_vDynFwd.Negate();

        m_DynamicRoadLight.FromUpForwardPos( sm_vDynUp, sm_vDynFwd, sm_vDynPos );
        m_DynamicRoadLight.SetScale( m_fRoadLightSizeX, m_fRoadLightSizeY, m_fRoadLightSizeZ );
    }



    void BreakLight( boolean bBreak, int nLightNum )
    {
        // Out-of-range indices and requests that match the light's current state return without
        // recomputing anything.
        if ( nLightNum < 0 || nLightNum >= m_aLights.size() ) return;

        Light light = (Light) m_aLights.get( nLightNum );
        if ( light.IsBroken() == bBreak ) return;

        light.SetBroken( bBreak, false );
        UpdateState();
    }


    /**
     * The dynamic light goes first. The list is then nulled, so a second call only repeats the
     * dynamic light step.
     */
    void delete()
    {
        DeleteDynLight();
        if ( m_aLights == null ) return;
        for ( int i = 0; i < m_aLights.size(); i++ )
            ((Light)m_aLights.get( i )).delete();
        m_aLights.clear();
        m_aLights = null;
    }

    void DeleteDynLight()
    {
        // The light is disabled, detached and deactivated before its delete call, and then the
        // reference is cleared.
        if ( m_DynamicRoadLight == null ) return;
        m_DynamicRoadLight.EnableDynLight( false );
        m_DynamicRoadLight.DetachFromParent();
        m_DynamicRoadLight.DeactivateOnModuleAlways();
        m_DynamicRoadLight.delete();
        m_DynamicRoadLight = null;
    }

    /**
     * The chunk ID and field order must match SGSaveChunk exactly. The current mode is not stored,
     * which leaves it at its field value until SGUpdate resets it.
     */
    public void SGLoadChunk( FileChunk cParentFC )
    {
        FileChunk.Log("[LightsController.SGLoadChunk]\n"); 
        FileChunk cFC = GameObject.LoadChunk( cParentFC );
        if ( cFC.GetID() == 2005  )
        {
            m_aLights = cFC.LoadArrayListRef();
            m_DynamicRoadLight = (LightObject)cFC.LoadObjectRef();
            m_sDynLightMountingPartSlot = cFC.LoadString();
            m_nLastLightsMode = cFC.LoadInt();
            m_Car = (Car) cFC.LoadObjectRef();

             m_fRoadLightsIntensity = cFC.LoadFloat();
             m_fStopLightsIntensity = cFC.LoadFloat();
             m_fReverseLightsIntensity = cFC.LoadFloat();

             m_fRoadLightAngleV = cFC.LoadFloat();
             m_fRoadLightPosY = cFC.LoadFloat();
             m_fRoadLightPosZ = cFC.LoadFloat();
             m_fRoadLightSizeX = cFC.LoadFloat();
             m_fRoadLightSizeY = cFC.LoadFloat();
             m_fRoadLightSizeZ = cFC.LoadFloat();

             m_fDynLightColorR = cFC.LoadFloat();
             m_fDynLightColorG = cFC.LoadFloat();
             m_fDynLightColorB = cFC.LoadFloat();
        }
        cFC.delete();
    }
    public void SGSaveChunk( FileChunk cParentFC )
    {
        FileChunk.Log("[LightsController.SGSaveChunk]\n"); 
        FileChunk cFC = GameObject.NewChunk( 2005/*iID*/, cParentFC );
        cFC.SaveArrayListRef( m_aLights );
        cFC.SaveObjectRef( m_DynamicRoadLight );
        cFC.SaveString(m_sDynLightMountingPartSlot);
        cFC.SaveInt( m_nLastLightsMode );
        cFC.SaveObjectRef( m_Car );

        cFC.SaveFloat( m_fRoadLightsIntensity );
        cFC.SaveFloat( m_fStopLightsIntensity );
        cFC.SaveFloat( m_fReverseLightsIntensity );


        cFC.SaveFloat( m_fRoadLightAngleV );
        cFC.SaveFloat( m_fRoadLightPosY );
        cFC.SaveFloat( m_fRoadLightPosZ );
        cFC.SaveFloat( m_fRoadLightSizeX );
        cFC.SaveFloat( m_fRoadLightSizeY );
        cFC.SaveFloat( m_fRoadLightSizeZ );

        cFC.SaveFloat( m_fDynLightColorR );
        cFC.SaveFloat( m_fDynLightColorG );
        cFC.SaveFloat( m_fDynLightColorB );
        cFC.delete();
    }



    /**
     * Called after loading: it removes the restored dynamic light and sets the mode to 0. A later
     * nonzero SetLightsMode then passes its early return, reapplies the intensities and recreates
     * the light through UpdateState.
     */
    public void SGUpdate()
    {
        DeleteDynLight();
        m_nCurrentLightsMode = 0;
    }
}
