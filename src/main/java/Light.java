/*
 * A car light part that tracks its health, breaks once health falls to a minimum, and swaps mesh
 * materials and lens-flare effects to show its lit, unlit and broken looks. Script keywords fill
 * its parameters through LoadParams and ProcessScrKey; Install then attaches it to a car, may link
 * it under another light that shares its mesh element, resolves its reflector glass and registers
 * it. Damage flows from TakeDamage through UpdateStateFromHealth to SetBroken, which broadcasts
 * the health and breaks the root light and its dependants. UpdateState compares the current broken
 * flag and mode with the last applied ones, so work is redone only on a change unless forced.
 */
import java.util.ArrayList;

/**
 * Most ICarPart shop, price and icon methods return fixed zero, null or false values here; the
 * real behaviour is in health, breaking and display state.
 */
class Light implements ICarPart {
	
	Light() {
	}
	
	Light( String sID ) {
		m_sID = sID;
	}
	
	public String		GetRepairGroup() { return "_Body"; }
	public int 			GetRepairPrice() { return 0; }
	/**
	 * The flare element index is resolved from its name only here, so flare params must be set
	 * before the mesh is. Preloaded materials are freed before FillMatDataArray loads them again;
	 * otherwise the old handles would be overwritten without being freed. A null mesh only logs an
	 * error and leaves all state unchanged.
	 */
	public void			SetOwnerMesh( MeshObject cMesh ) {
		m_Mesh = cMesh;
		if( m_Mesh != null ) {
			if( ( m_sFlareElementName != null ) ) {
				m_nFlareElement = m_Mesh.GetElementID( m_sFlareElementName );
			}
			DeletePreloadedMaterials();
			FillMatDataArray();
		} else {
            GameObject.CrashLogError( "Installing light on null mesh!!!\n" );
		}
	}
	/**
	 * Expects every slot below m_nMatLODsLoaded to be filled, since entries are read without a
	 * null check. A slot with no original material name keeps the -1 original ID set by
	 * DeletePreloadedMaterials, which Install reads as no own material.
	 */
	void 	FillMatDataArray() {
		for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
			CarMatChangeData data = m_aMatChange[lod]; 
			if( data.sMaterialNameOriginal != null ) {
				data.nOriginalMaterialGUID = GameObject.MaterialGetID( data.sMaterialNameOriginal );
				if( CarMatChangeData.sm_bMaterialPreloading ) {
					data.nGoodMaterialGUID = GameObject.MaterialLoad( data.sMaterialNameOriginal );
					data.nGoodMaterialInsideGUID = GameObject.MaterialLoad( data.sMaterialNameOriginalInside );
					data.nBrokenMaterialGUID = GameObject.MaterialLoad( data.sMaterialNameBroken );
					data.nBrokenMaterialInsideGUID = GameObject.MaterialLoad( data.sMaterialNameBrokenInside );
				}
			}
			
		}
	}
	public MeshObject 	GetPartMesh() { return m_Mesh; }
	public String	GetInstallSlot() { return null; }
	public String	GetID() { return m_sID; } 
	/**
	 * Type values are distinct bits (1, 2, 4) so that several functions can be combined in m_nMode
	 * and tested with m_nType.
	 */
	static public int		_LIGHT_NONE = 0;
	static public int		_LIGHT_ROAD = 1;
	static public int		_LIGHT_STOP = 2;
	static public int		_LIGHT_REVERSE = 4;

    /**
     * Stored through SetDynType and read back only through GetDynType in this class.
     */
    static public int    _DYN_NONE = 0;
    static public int    _DYN_LEFT = 1;
    static public int    _DYN_RIGHT = 2;

	/**
	 * Count of filled m_aMatChange slots; each LightMaterialParams key takes the next slot, so the
	 * four-slot array caps it at four.
	 */
	int		m_nMatLODsLoaded = 0;
	CarMatChangeData m_aMatChange [] = new CarMatChangeData[4];
            
	MeshObject		m_Mesh = null;
	Car				m_Car = null;
	LightsController	m_Controller = null;
	String			m_sFlareElementName = null;
	/**
	 * -1 means no flare element; UpdateState creates a flare only when this is 0 or more.
	 */
	int				m_nFlareElement = -1;
	String			m_sFlareFX = null;
	/**
	 * Handle of the live lens flare, or -1 when none exists; any old flare is deleted before a new
	 * one is made.
	 */
	int				m_nFlareFX = -1;
	/**
	 * True makes a new flare ignore the car or mesh it belongs to; LightFlareParams clears it when
	 * its third value is nonzero.
	 */
	boolean			m_bFlareExcludeMesh = true;
	
	boolean 		m_bIsBroken = false;
	/**
	 * Bit set of the light functions now requested; this light glows only when m_nMode & m_nType
	 * is nonzero.
	 */
	int 			m_nMode = 0;
	int 			m_nType = _LIGHT_NONE;
    int             m_nDynType = _DYN_NONE;
	
    ArrayList m_aGridCellCoords = new ArrayList();
    
    public int     GetNumCells( ) { return m_aGridCellCoords.size(); }
    public GridCellCoords     GetCellCoords( int nIdx ) { return (GridCellCoords)m_aGridCellCoords.get( nIdx ); }
    
	/**
	 * Kept and returned by GetDamageThreshold; TakeDamage does not read it.
	 */
	float		m_fDamageThreshold = 45;
	float		m_fMaxHealth = 200;
	/**
	 * Starts at the default maximum of 200; the Health key later sets both values together.
	 */
	float		m_fHealth = m_fMaxHealth;
	String 			m_sID = ""; 
	/**
	 * A light that shares its material element with another light becomes a dependant of it; the
	 * parent breaks and repairs for the whole group.
	 */
	Light			m_ParentLight = null;
	ArrayList m_aDependantLights = new ArrayList(); 
	
	String	m_sReflectorGlassName = null;
	Glass	m_ReflectorGlass = null;
	/**
	 * Template passed to GameObject.GetRandomFileName_XXFormat to pick the sound played when the
	 * reflector glass breaks.
	 */
	StringBuffer	m_sLightGlassBreakSound = new StringBuffer("Data/Sounds/collision/CarParts/LightGlassBreak_XX.wav");
	
	int		m_nUniquePartCode = -1;
	int		m_nUniqueCarCode = -1;
	    
    public float GetDamageThreshold() {
            return m_fDamageThreshold;
    }
    
	/**
	 * Health at or below this counts as broken: 1.0 is broken, 1.01 is not.
	 */
	public float _MIN_HEALTH_TO_BREAK = 1f; 
	
    /**
     * Damage is scaled by the car's electrics multiplier and health is clamped at 0. Example:
     * health 200, damage 50, multiplier 2 gives health 100.
     */
    public void	TakeDamage( float fDamage ) { 
    	
    	
		if(m_Car!=null && m_Car instanceof CarInRace && ((CarInRace)m_Car).m_bCarFinishedTheRace) {
			// Do not damage car which has finished the race!
			return;
		}
		
		// Only the owning side changes health; it then sends the value out through
		// SendHealthMessageToAll.
		if( m_Car != null && !m_Car.bNetIsOwner ) {
			return;
		}
		
		// Damage is skipped during replay playback, while recording adds health frames in
		// SendHealthMessageToAll.
		if(m_Car instanceof CarInRace && ((CarInRace)m_Car).m_iInputMode == CarReplayable._PLAYING) {
			return;
		}
		
		if(m_Car != null)
			fDamage *= m_Car.GetCarElectrics().GetDamageMul();
		
    	m_fHealth -= fDamage;
    	if( m_fHealth < 0 ) {
    		m_fHealth = 0;
    	}
    	UpdateStateFromHealth( false );
    }
    
    /**
     * SetBroken runs only when the broken flag would flip, so more damage to a broken light sends
     * no further messages.
     */
    public void UpdateStateFromHealth( boolean bSilentMode ) {
        boolean newBroken = m_fHealth <= _MIN_HEALTH_TO_BREAK;
            if ( m_bIsBroken != newBroken ) {
                    SetBroken( newBroken, bSilentMode );
            }
    }
    
    /**
     * Silent mode so a repair never plays a glass sound.
     */
    public void	Repair() { 
    	m_fHealth = m_fMaxHealth; 
    	UpdateStateFromHealth( true );
    }
    
    /**
     * Unknown keys are ignored. Health sets the maximum as well, so a freshly loaded light starts
     * undamaged.
     */
    public void	ProcessScrKey( ParseKeyword cKey ) {
    	if( cKey.Equals( "Health" ) ) {
    		m_fHealth = cKey.GetFParam( 0 );
    		m_fMaxHealth = m_fHealth;
    	} else if( cKey.Equals( "DamageThreshold" ) ) {
            m_fDamageThreshold = cKey.GetFParam( 0 );
        } else if( cKey.Equals( "AddGridLocation" ) ) {
        	int     nX = cKey.GetIParam( 0 );
        	int     nY = cKey.GetIParam( 1 );
        	int     nZ = cKey.GetIParam( 2 );
            float   fCellMembership =     cKey.GetFParam( 3 );
            
            GridCellCoords  cCellCoords = new GridCellCoords( nX, nY, nZ, fCellMembership );
            m_aGridCellCoords.add( cCellCoords ); 
        } else if( cKey.Equals( "LightType" ) ) { 
            SetType( cKey.GetIParam(0) );
        } else if( cKey.Equals( "LightDynType" ) ) {
            SetDynType( cKey.GetIParam( 0 ) );
        } else if( cKey.Equals( "LightMaterialParams" ) ) {
            // Slot 0 is filled by the first such key, and Install uses that slot to find a parent
            // light.
            CarMatChangeData data = new CarMatChangeData();
            data.sElementName = Tools.nullEmptyString(cKey.GetSParam(0));
            data.sMaterialNameOriginal = Tools.nullEmptyString(cKey.GetSParam(1));
            data.sMaterialNameBroken = Tools.nullEmptyString(cKey.GetSParam(2));
            data.sMaterialNameOriginalMenu = Tools.nullEmptyString(cKey.GetSParam(3));
            data.sMaterialNameBrokenMenu = Tools.nullEmptyString(cKey.GetSParam(4));
            m_aMatChange[m_nMatLODsLoaded++] = data;
        } else if( cKey.Equals( "LightFlareParams" ) ) {
            // A nonzero third value means the flare should trace the car, so mesh exclusion is
            // turned off.
            SetFlareParams( cKey.GetSParam(0), cKey.GetSParam(1), cKey.GetIParam(2) != 0 );
        } else if( cKey.Equals( "LightGlass" ) ) {
			m_sReflectorGlassName = cKey.GetSParam( 0 );
		}
	}
    
    /**
     * Resets the LOD count so a reload fills slots from 0 again; always returns true.
     */
    public boolean 	LoadParams( ParseKeyword cRoot ) {
    	m_nMatLODsLoaded = 0;
    	for( ParseKeyword cKey = cRoot.GetChild(); cKey != null; cKey = cKey.GetNext() ) {
    		ProcessScrKey( cKey );
        }
    	return true;
    }
    /**
     * Returns false for null or for a light already listed, so a dependant is never added twice.
     */
    public boolean AddDependantLight( Light cLight ) {
    	if( cLight != null ) {
    		if( !m_aDependantLights.contains( cLight ) ) {
    			m_aDependantLights.add( cLight );
    		} else {
    			return false;
    		}
    		return true;
    	} else {
    		return false;
    	}
    }
    /**
     * With no mesh yet the car itself serves as the mesh. Nothing else happens unless the car and
     * LOD slot 0 both exist, so such a light is never registered with the car.
     */
    public void		Install( Car cCar ) {
    	m_Car = cCar;
    	if( m_Mesh == null ) {
    		SetOwnerMesh( cCar );
    	}
    	CarMatChangeData matData = m_aMatChange[0];
    	if( cCar != null && matData != null ) {
    		// Example: two lights name the same element, and only one gives an original material.
    		// The other has original ID -1, so it becomes a dependant of the first; breaking
    		// either then breaks both. Only the first match in the controller's list is used.
    		if( matData.nOriginalMaterialGUID < 0 && matData.sElementName != null ) {
    			LightsController cCtrl = m_Controller = cCar.m_LightsController; 
	    		if( cCtrl != null ) {
	    			ArrayList aLights = cCtrl.m_aLights;
	    			if( aLights != null ) {
	    				for( int i = 0; i < aLights.size(); i++ ) {
	    					Light light = (Light)aLights.get( i );
	    					if( ( light != this ) && 
	    						light.m_aMatChange[0] != null &&
								matData.sElementName.equals( light.m_aMatChange[0].sElementName ) &&
								light.m_aMatChange[0].sMaterialNameOriginal != null ) {
	    						light.AddDependantLight( this );
	    						m_ParentLight = light;
	    						break;
	    					}
	    				}
	    			}
	    		}
	    	}
	
			if( m_sReflectorGlassName != null ) {
				m_ReflectorGlass = cCar.FindGlassByID( m_sReflectorGlassName );
			}
	    	// A light whose loaded health is already at or below the minimum shows broken at once,
	    	// silently.
	    	cCar.AddLight( this );
	        UpdateStateFromHealth( true );
	    }
    }
    
    /**
     * Turns the light off and unregisters it from the controller's car; detach-only keeps the
     * mesh, links and flare.
     */
    public void		Uninstall( boolean bDetachOnly ) {
    	if( m_Controller != null ) {
    		SetMode( _LIGHT_NONE );
    		Car car = m_Controller.m_Car;
    		if( car != null ) {
    			car.RemoveLight( this );
    		}
    		m_Controller = null;
    	}
    	if( !bDetachOnly ) {
            m_ParentLight = null;
            m_aDependantLights.clear();
            if( m_nFlareFX >= 0 ) {
                if( m_Mesh != null ) {
                    m_Mesh.DeleteFXLensFlare( m_nFlareFX );
                }
                m_nFlareFX = -1;
            }
    		m_Mesh = null;
    	}
    }
    public void		Update() {
    }

    public boolean IsBroken() { 
            return m_bIsBroken; 
    }

    public void SetType( int nType ) { 
            m_nType = nType; 
    }
    
    public void    SetDynType( int nDynType ) {
            m_nDynType = nDynType;
    }
    
    public int     GetDynType() {
        return m_nDynType;
    }
    
    /**
     * Empty strings become null so that UpdateState skips the flare. A new element name takes
     * effect only at the next SetOwnerMesh.
     */
    public void SetFlareParams( String sElement, String sFlareFX, boolean bTraceCar ) {
            m_sFlareElementName = sElement;
            if( m_sFlareElementName != null && m_sFlareElementName.length() == 0 ) { 
            	m_sFlareElementName = null; 
            }
            m_sFlareFX = sFlareFX; 
            if( m_sFlareFX != null && m_sFlareFX.length() == 0 ) { 
            	m_sFlareFX = null; 
            }
            m_bFlareExcludeMesh = !bTraceCar; 
    }
    /**
     * Only an owning CarInRace sends: a server message when it holds authority, a client message
     * otherwise. When recording, it also adds a replay frame keyed by GetFloatID.
     */
    void     SendHealthMessageToAll( boolean bSilentMode ) {
        if( m_Car == null ) return;
        if( !m_Car.bNetIsOwner ) return;
        if( !(m_Car instanceof CarInRace) ) return;
        CarInRace cCar = (CarInRace)m_Car;
        if( cCar.Role == ERole._AUTHORITY ) {
            cCar.MsgSendFromServerPartHealth( this, bSilentMode );
        } else {
            cCar.MsgSendFromClientPartHealth( this, bSilentMode );
        }
		if( cCar.m_iInputMode == CarReplayable._RECORDING ) {
			cCar.AddReplayFrame( (byte)14, GetFloatID(), m_fHealth, cCar.m_iReplayFrame );
		}
    }
    /**
     * Sets or clears this light's type bits in the mode. Example: type STOP (2) with mode ROAD (1)
     * gives 3 when turned on and 1 when turned off. A type of 0 leaves the mode unchanged.
     */
    public void		TurnOn( boolean bOn ) {
    	if( bOn ) {
    		SetMode( m_nMode |= m_nType );
    	} else {
			SetMode( m_nMode &= ~m_nType );
		}
    }


    public void SetMode( int nMode ) {	
    	m_nMode = nMode;
    	UpdateState();
    }
    
    /**
     * The message is sent before routing, so a dependant's break sends one message for itself and
     * one for its parent. The root then applies the state to itself and every dependant.
     */
    public void SetBroken( boolean bBroken, boolean bSilentMode ) { 
    	SendHealthMessageToAll( bSilentMode );
    	if( m_ParentLight == null ) {
	    	InternalSetBroken( bBroken, bSilentMode );
	    	for( int i = 0; i < m_aDependantLights.size(); i++ ) {
	    		((Light)m_aDependantLights.get(i)).InternalSetBroken( bBroken, bSilentMode );
	    	}
    	} else {
    		m_ParentLight.SetBroken( bBroken, bSilentMode );
    	}
    }
    /**
     * Does nothing if the flag is unchanged. With a controller the refresh goes to the controller;
     * without one the light refreshes itself.
     */
    public void InternalSetBroken( boolean bBroken, boolean bSilentMode ) { 
		if( m_bIsBroken != bBroken ) {
			m_bIsBroken = bBroken;
			if( m_Controller != null ) {
				m_Controller.UpdateState();
			} else {
				UpdateState();
			}
			if( m_ReflectorGlass != null ) {
				if( bBroken ) {
					m_ReflectorGlass.Break();
					// The break sound needs non-silent mode, a car that is not a menu car and has
					// full sound, and a CarFX below its glass-sound cap; each sound played adds to
					// that count.
					if( !bSilentMode && 
						m_Controller != null &&
						m_Controller.m_Car != null &&
						!(m_Controller.m_Car instanceof CarInMenu) && 
						m_Controller.m_Car.IsCarSoundFull() ) {
						if( m_Controller.m_Car instanceof CarFX &&
								((CarFX)m_Controller.m_Car).m_nGlassSoundsCount < CarFX._MAX_GLASS_SOUND_NUM ) {
							String sSound = GameObject.GetRandomFileName_XXFormat( m_sLightGlassBreakSound );
							m_ReflectorGlass.m_Mesh.PlaySound3D( sSound, false );
							((CarFX)m_Controller.m_Car).m_nGlassSoundsCount++;
						} 
					}
				} else {
					m_ReflectorGlass.Repair();
				}
				// External control of the glass is allowed only while the light is intact.
				m_ReflectorGlass.AllowExternalControll( bBroken == false );
			}
		}
    }
    
    public void SetController(LightsController cController) {
            m_Controller = cController;
    }
 
    public void UpdateState() {
    	UpdateState( false );
    }
	
	/**
	 * State applied by the last UpdateState, used to detect changes.
	 */
	protected boolean    m_bLastBroken = false;
	protected int		m_nLastMode = 0;
	/**
	 * One shared position object is passed to every flare creation across all lights.
	 */
	protected static Vector sm_vFlarePos = new Vector();
    /**
     * Returns early without a mesh or car and without updating the last values, so a pending
     * change is applied later. Materials change only when the broken flag changes. The flare is
     * rebuilt when that flag or the lit bits change. Example: type ROAD (1), mode going from 0 to
     * 1 gives (1&1) != (0&1), so a flare is made if the light is intact.
     */
    public void UpdateState( boolean bForce ) {
    	if( m_Mesh == null || m_Car == null ) {
    		return;
    	}
		boolean bCameraInsideCar = m_Car != null && ( m_Car instanceof CarInRace ) && ((CarInRace)m_Car).m_bCameraInsideFX; 
		
		if( bForce || m_bIsBroken != m_bLastBroken ) {
        	for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
            	m_aMatChange[lod].ChangeMaterial( m_Mesh, m_bIsBroken, m_Car.m_bMenuMode, bCameraInsideCar );
        	}
		}
	    if( bForce || m_bLastBroken != m_bIsBroken || (m_nMode & m_nType) != (m_nLastMode & m_nType) ) { 
	    	if( m_sFlareFX != null && m_nFlareElement >= 0 ) { 
				if( m_nFlareFX >= 0 ) {
					m_Mesh.DeleteFXLensFlare( m_nFlareFX );
					m_nFlareFX = -1;
				}
	        	if( (m_nMode & m_nType) != 0 && 
	        		!m_bIsBroken &&
		            m_Car instanceof CarFX &&
					!((CarFX)m_Car).m_bNoFXes ) {
	            m_nFlareFX = m_Mesh.ExecuteFXLensFlare( m_Mesh, m_nFlareElement, m_sFlareFX, sm_vFlarePos );
	            // The flare excludes the controller's car when one is set, otherwise this light's
	            // mesh.
	            if( m_bFlareExcludeMesh ) {
	            	if( m_Controller != null ) {
	            		m_Mesh.FXLensFlareExclude( m_nFlareFX, m_Controller.m_Car );
	            	} else {
	            		m_Mesh.FXLensFlareExclude( m_nFlareFX, m_Mesh );
	            	}
	            }
	        	}
	    	}
	    } 
	    m_bLastBroken = m_bIsBroken;
		m_nLastMode = m_nMode;
    }

    /**
     * Full teardown: like a non-detach Uninstall but without the mode change; it also clears the
     * car and frees preloaded materials.
     */
    public void delete() {
            if( m_nFlareFX >= 0 ) {
                if( m_Mesh != null ) {
                    m_Mesh.DeleteFXLensFlare( m_nFlareFX );
                }
                m_nFlareFX = -1;
            }
    		if( m_Controller != null ) {
    			Car car = m_Controller.m_Car;
    			if( car != null ) {
    				car.RemoveLight( this );
    			}
    			m_Controller = null;
    		}
    		m_ParentLight = null;
    		this.m_aDependantLights.clear();
    		m_Mesh = null;
            m_Car = null;
			DeletePreloadedMaterials();
    }
    
    /**
     * Object.clone copies fields shallowly, so the material slots are deep-copied and the
     * dependants list is fresh. Mesh, car, parent, glass and the grid cell list stay shared with
     * the source.
     */
    public Object clone() throws CloneNotSupportedException {
		Object ret = super.clone(); 
		Light cRetLight = (Light)ret;
		cRetLight.m_aMatChange = new CarMatChangeData[4]; 
		cRetLight.m_aDependantLights = new ArrayList();
		for( int i = 0; i < cRetLight.m_nMatLODsLoaded; i++ ) {
			cRetLight.m_aMatChange[i] = new CarMatChangeData();
			cRetLight.m_aMatChange[i].InitFrom( this.m_aMatChange[i] );
		}
		return ret; 
	}
	/**
	 * Copies only health, with no state refresh; a part that is not a Light causes a
	 * ClassCastException.
	 */
	public void CopyStateFrom( ICarPart part ) {
		Light light = (Light)part; 
		m_fHealth = light.m_fHealth; 
	}
	
	//save/load
	
	public void SaveChunk( FileChunk cParentFC ) {
		// Writes the car code chunk first and the health chunk second; LoadChunk reads them in
		// that order.
		FileChunk cPartChunk = GameObject.NewChunk( EXRSGChunks._CHK_CAR_PART_2, cParentFC );
		cPartChunk.SaveInt( m_nUniqueCarCode );
		cPartChunk.delete();

		cPartChunk = GameObject.NewChunk( EXRSGChunks._CHK_CAR_PART, cParentFC );
		cPartChunk.SaveFloat( m_fHealth );
		cPartChunk.delete();
	}
	/**
	 * The car code chunk is optional: if the first chunk is not one, it is checked as the health
	 * chunk.
	 */
	public void LoadChunk( FileChunk cParentFC ) {
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if( cFC.GetID() == EXRSGChunks._CHK_CAR_PART_2 ) {
			m_nUniqueCarCode = cFC.LoadInt();

			cFC.delete();
			cFC = GameObject.LoadChunk( cParentFC );
		}
		if( cFC.GetID() == EXRSGChunks._CHK_CAR_PART ) {
			m_fHealth = cFC.LoadFloat();
		}  
		cFC.delete();
	}
	/**
	 * Fraction from 0 to 1; a zero maximum returns 0 to avoid division by zero. Example: maximum
	 * 200, health 50 gives 0.75.
	 */
	public float	GetDamagePercent() {
		if( m_fMaxHealth == 0.f ) return 0.f;
		return 1.0f - ( m_fHealth / m_fMaxHealth );
	}
	public int	CalculateSellPrice() { return 0; }
	public boolean FitsCar( CarInfo cCar ) { return true; }
	public int	GetBuyPrice() { return 0; }
	public String	GetCategory() { return null; }
	public UITexture	GetIcon() { return null; }
	public UITexture	GetAdditionalIcon() { return null; }
	public String	GetName() { return null; }
	public String	GetVisScriptPath() { return null; }
	public boolean	IsAvailable() { return false; }
	public boolean	LoadVis( ParseKeyword cRoot ) { return false; }
	public int		GetModifiers() { return 0; }
	public float	GetModifierValue( int nMod ) { return 0; }
    
	/**
	 * Reads exactly the field order SGSaveChunk writes; a false flag means no state was stored.
	 * Material handles are resolved later in SGUpdate.
	 */
	public void	SGLoadChunk( FileChunk cParentFC ) {
		FileChunk.Log( "[Light.SGLoadChunk]\n" );
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if( cFC.GetID() == EXRSGChunks._CHK_CAR_PART ) {
			boolean bLoad = cFC.LoadBool();
			if( bLoad  ) {
				 m_nMatLODsLoaded = cFC.LoadInt();
				 DeletePreloadedMaterials();
				 for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
					CarMatChangeData data = new CarMatChangeData();
					data.FCLoad( cFC );
					m_aMatChange[lod] = data;
				 }
				 m_Mesh = (MeshObject)cFC.LoadObjectRef();
				 m_Car =  (Car)cFC.LoadObjectRef();
				 m_Controller =  (LightsController)cFC.LoadObjectRef();
				 m_sFlareElementName =  cFC.LoadString();
				 m_nFlareElement =  cFC.LoadInt();
				 m_sFlareFX =  cFC.LoadString();
				 m_nFlareFX =  cFC.LoadInt();
				 m_bFlareExcludeMesh =  cFC.LoadBool();
				 m_bIsBroken =  cFC.LoadBool();
				 m_nMode =  cFC.LoadInt();
				 m_nType =  cFC.LoadInt();
				 m_nDynType =  cFC.LoadInt();
				 m_aGridCellCoords =  cFC.LoadArrayListRef();
				 m_fDamageThreshold =  cFC.LoadFloat();
				 m_fHealth =  cFC.LoadFloat();
				 m_fMaxHealth =  cFC.LoadFloat();
				 m_ParentLight =  (Light)cFC.LoadObjectRef();
				 m_aDependantLights =  cFC.LoadArrayListRef();
				 m_sReflectorGlassName =  cFC.LoadString();
				 m_ReflectorGlass =  (Glass)cFC.LoadObjectRef();
				 m_bLastBroken =  cFC.LoadBool();
				 m_nLastMode =  cFC.LoadInt();
				 m_nUniquePartCode =  cFC.LoadInt();
				 m_sID = cFC.LoadString();
			}
		}
		cFC.delete();
	}

	/**
	 * Full state is written only when there is no car or the car's bSG flag is set; otherwise only
	 * a false flag is written.
	 */
	public void	SGSaveChunk( FileChunk cParentFC ) {
		FileChunk.Log( "[Light.SGSaveChunk]\n" );
		FileChunk cFC = GameObject.NewChunk( EXRSGChunks._CHK_CAR_PART, cParentFC );
		if( m_Car == null || 
			m_Car.bSG ) {
			cFC.SaveBool( true );
			cFC.SaveInt( m_nMatLODsLoaded );
			for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
				m_aMatChange[lod].FCSave( cFC );
			}
			cFC.SaveObjectRef( m_Mesh );
			cFC.SaveObjectRef( m_Car );
			cFC.SaveObjectRef( m_Controller );
			cFC.SaveString( m_sFlareElementName );
			cFC.SaveInt( m_nFlareElement );
			cFC.SaveString( m_sFlareFX );
			cFC.SaveInt( m_nFlareFX );
			cFC.SaveBool( m_bFlareExcludeMesh );
			cFC.SaveBool( m_bIsBroken );
			cFC.SaveInt( m_nMode );
			cFC.SaveInt( m_nType );
			cFC.SaveInt( m_nDynType );
			cFC.SaveArrayListRef( m_aGridCellCoords );
			cFC.SaveFloat( m_fDamageThreshold );
			cFC.SaveFloat( m_fHealth );
			cFC.SaveFloat( m_fMaxHealth );
			cFC.SaveObjectRef( m_ParentLight );
			cFC.SaveArrayListRef( m_aDependantLights );
			cFC.SaveString( m_sReflectorGlassName );
			cFC.SaveObjectRef( m_ReflectorGlass );
			cFC.SaveBool( m_bLastBroken );
			cFC.SaveInt( m_nLastMode );
			cFC.SaveInt( m_nUniquePartCode );
			cFC.SaveString( m_sID );
		} else {
			cFC.SaveBool( false );
		}
		cFC.delete();
	}
	
	/**
	 * Resolves material IDs as FillMatDataArray does, then forces UpdateState so materials and
	 * flare match the loaded state.
	 */
	public void SGUpdate() {
		DeletePreloadedMaterials();
		for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
			CarMatChangeData data = m_aMatChange[lod]; 
			if( data.sMaterialNameOriginal != null ) {
				data.nOriginalMaterialGUID = GameObject.MaterialGetID( data.sMaterialNameOriginal );
				if( CarMatChangeData.sm_bMaterialPreloading ) {
					data.nGoodMaterialGUID = GameObject.MaterialLoad( data.sMaterialNameOriginal );
					data.nGoodMaterialInsideGUID = GameObject.MaterialLoad( data.sMaterialNameOriginalInside );
					data.nBrokenMaterialGUID = GameObject.MaterialLoad( data.sMaterialNameBroken );
					data.nBrokenMaterialInsideGUID = GameObject.MaterialLoad( data.sMaterialNameBrokenInside );
				}
			}
			
		}
		UpdateState( true );
	}

	public int GetUniquePartCode() {
		return m_nUniquePartCode;
	}

	public void	SetUniquePartCode( int nCode ) {
		m_nUniquePartCode = nCode;
	}

	public int GetUniqueCarCode() {
		return m_nUniqueCarCode;
	}

	public void	SetUniqueCarCode( int nCode ) {
		m_nUniqueCarCode = nCode;
	}

	public void WearOut() { } // Lights never wear out

	public ArrayList GetMountedParts() { return null; }
	
	public int GetSellPrice() {
	
		return 0;
		
	}
	
	public boolean ShouldBeDisplayedInRepairMenu() {
	
		return false;
		
	}
	
	public float GetMaxTarmacDist() {
		return 0;
	}
	
	public float GetMaxNonTarmacDist() {
	
		return 0;
		
	}
	
	public int compareTo( Object obj ) {
	
		return 0;
		
	}

	public float GetHealth() {
		return m_fHealth;
	}

	public void SetHealthAndUpdateState( float fHealth, boolean bSilentMode ) {
		m_fHealth = fHealth;
		UpdateStateFromHealth( bSilentMode );
	}
	
	/**
	 * 0 marks a handle that is not loaded, so each handle is freed at most once. The original ID
	 * goes back to -1, which Install reads as no own material.
	 */
	void DeletePreloadedMaterials() {
		for( int lod = 0; lod < m_nMatLODsLoaded; lod++ ) {
			CarMatChangeData data = m_aMatChange[lod]; 
			if( data != null ) {
				if( data.nGoodMaterialGUID != 0 ) {
					GameObject.MaterialFree( data.nGoodMaterialGUID );
					data.nGoodMaterialGUID = 0;
				}
				if( data.nGoodMaterialInsideGUID != 0 ) {
					GameObject.MaterialFree( data.nGoodMaterialInsideGUID );
					data.nGoodMaterialInsideGUID = 0;
				}
				if( data.nBrokenMaterialGUID != 0 ) {
					GameObject.MaterialFree( data.nBrokenMaterialGUID );
					data.nBrokenMaterialGUID = 0;
				}
				if( data.nBrokenMaterialInsideGUID != 0 ) {
					GameObject.MaterialFree( data.nBrokenMaterialInsideGUID );
					data.nBrokenMaterialInsideGUID = 0;
				}
				data.nOriginalMaterialGUID = -1;
			}
		}
	}
	
	/**
	 * Truncates but reports any nonzero damage as at least 1: 0.004 gives 1, and 0.756 gives 75.
	 */
	public int GetIntDamagePercent() {
		float fDam = GetDamagePercent() * 100.0f;
		int iDam = (int) fDam; 
		if ( iDam == 0 && fDam > 0 ) return 1;
		else return iDam;
	}
	
	// Checks if part is good enough to participate in race
	public boolean IsGoodEnoughForRace() {
		return true;
	}
	/**
	 * Length plus each character, minus that character over its position times 100. Example: "AB"
	 * gives 2 + 65 - 0.65 + 66 - 0.33 = 132.02. An empty ID gives 0, and different IDs can give
	 * the same value.
	 */
	public float GetFloatID() {
		String sID = GetID();
		float fRes = sID.length();
		for( int i = 0 ; i < sID.length() ; i++ ) {
			fRes += sID.charAt( i );
			fRes -= sID.charAt( i ) / ( ( i + 1 ) * 100.0f ) ;
		}
		return fRes;
	}
	
	public boolean IsDisabled() { return false; }	
}
