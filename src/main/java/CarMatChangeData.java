/**
 * Holds the material swap data for one mesh element: its element name, the clean and broken
 * material names for race, menu and inside views, and integer GUIDs for preloaded materials.
 * ChangeMaterial sends the call to the menu or the race variant. Each variant replaces the
 * material given by nOriginalMaterialGUID on the named element only when the element name is set,
 * that GUID is not -1 and the chosen target exists. InitFrom and FCLoad bring over the names but
 * leave every GUID and the element ID at their unset values, so these must be set again before a
 * menu or race swap can succeed.
 */
class CarMatChangeData
{
	String	sElementName	= null; // name of the element in the original 3d model to replace it's material

	String	sMaterialNameOriginal	= null; // name of the original material (not broken) => clean one
	String	sMaterialNameBroken		= null; // name of the broken material	

	String	sMaterialNameOriginalMenu	= null;
	String	sMaterialNameBrokenMenu		= null;
	String	sMaterialNameOriginalInside		= null;
	String	sMaterialNameBrokenInside		= null;

	/**
	 * -1 marks the original material as unresolved, and menu and race swaps return false while it
	 * holds this value.
	 */
	int nOriginalMaterialGUID	= -1;
	/**
	 * A value of 0 in any of these four GUIDs means there is no preloaded target, so the preloaded
	 * race path returns false for that case.
	 */
	int nBrokenMaterialGUID		= 0;
	int nBrokenMaterialInsideGUID	= 0;
	int nGoodMaterialGUID			= 0;
	int nGoodMaterialInsideGUID		= 0;
	
	int	nElementID	= -1; // ID of the element in the original mesh

	/**
	 * Chooses the race path: true swaps by the preloaded GUIDs, false swaps by material names.
	 */
	static 	boolean	sm_bMaterialPreloading = true;

	public boolean ChangeMaterialTo(MeshObject cMesh, String sNewMaterial)
	{
		// This method skips the element-name and GUID checks that the other change methods make,
		// so a null name is the only case that returns false without calling the mesh.
		if(sNewMaterial != null)
		{
			return cMesh.ReplaceOriginalMaterialOnElement(nOriginalMaterialGUID, sNewMaterial, this.sElementName);
		}
		return false;
	}

	public boolean ChangeMaterial(MeshObject cMesh, boolean bBroken, boolean bMenu, boolean bInside)
	{
		if( bMenu ) return ChangeMenuMaterial(cMesh, bBroken, bInside);
		else return ChangeRaceMaterial(cMesh, bBroken, bInside);
	}

	public boolean ChangeMenuMaterial(MeshObject cMesh, boolean bBroken, boolean bInside)
	{
		// check if this is proper parts
		if( this.sElementName != null && this.nOriginalMaterialGUID != -1)
		{
			if( bBroken == true)
			{
				// change only if required
				if( this.sMaterialNameBrokenMenu != null )
				{
					return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, this.sMaterialNameBrokenMenu, this.sElementName);
				}
			}
			else
			{
				// change only if required
				if( this.sMaterialNameOriginalMenu != null )
				{
					return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, this.sMaterialNameOriginalMenu, this.sElementName);
				}
			}
		}

		return false;

	}

	public boolean ChangeRaceMaterial(MeshObject cMesh, boolean bBroken, boolean bInside)
    {

		// for ghost don't change the mesh
		CarInRace cCar = null;

		// A ghost is detected either on the car mesh itself or, for a part mesh, through the car
		// that its part belongs to. Any other mesh leaves cCar null and is changed normally.
		if( cMesh != null && cMesh instanceof CarInRace )
		{
			cCar = (CarInRace) cMesh;
		}
		else if( cMesh != null && cMesh instanceof CarODEPart && ((CarODEPart) cMesh).m_Part != null && ((CarODEPart) cMesh).m_Part.m_Car != null && ((CarODEPart) cMesh).m_Part.m_Car instanceof CarInRace )
		{
			cCar = (CarInRace) ((CarODEPart) cMesh).m_Part.m_Car;
		}

		// Local and network ghost cars keep their materials, and the call returns false.
		if( cCar != null && (cCar.m_bGhost == true || cCar.m_bGhostNet == true))		return false;

		// load materials on the fly
		if( sm_bMaterialPreloading == false )
		{
	        // check if this is proper parts
	        if( this.sElementName != null && this.nOriginalMaterialGUID != -1)
	        {
	        	if( bBroken == true)
	        	{
					// For example, bBroken true and bInside true picks sMaterialNameBrokenInside.
					// If that name is null the call returns false even when sMaterialNameBroken is
					// set.
					String sBrokenName = bInside ? sMaterialNameBrokenInside : sMaterialNameBroken;

					// change only if required
	        		if( sBrokenName != null )
	        		{
	        			return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, sBrokenName, this.sElementName);
	        		}
	        	}
	        	else
	        	{
	        		String sGoodName = bInside ? sMaterialNameOriginalInside : sMaterialNameOriginal;

	        		// change only if required
	        		if( sGoodName != null )
	        		{
	        			return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, sGoodName, this.sElementName);
	        		}
	        	}
	        }

	        return false;

		}
		// preloaded materials
		else
		{
	        // check if this is proper parts
	        if( this.sElementName != null && this.nOriginalMaterialGUID != -1)
	        {
	        	if( bBroken == true)
	        	{
	        		// change only if required
	        		int iMatGUID = bInside ? this.nBrokenMaterialInsideGUID : this.nBrokenMaterialGUID;
	        		if( iMatGUID != 0 )
	        		{
	        			return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, iMatGUID, this.sElementName);
	        		}
	        	}
	        	else
	        	{
	        		// change only if required
	        		int iMatGUID = bInside ? this.nGoodMaterialInsideGUID : this.nGoodMaterialGUID;
	        		if( iMatGUID != 0 )
	        		{
	        			return cMesh.ReplaceOriginalMaterialOnElement(this.nOriginalMaterialGUID, iMatGUID, this.sElementName);
	        		}
	        	}
	        }

	        return false;

		}
    }

	void InitFrom(CarMatChangeData cFrom)
	{
		this.sElementName					= cFrom.sElementName;

		this.sMaterialNameOriginal		= cFrom.sMaterialNameOriginal;
		this.sMaterialNameBroken		= cFrom.sMaterialNameBroken;

		this.sMaterialNameOriginalMenu	= cFrom.sMaterialNameOriginalMenu;
		this.sMaterialNameBrokenMenu	= cFrom.sMaterialNameBrokenMenu;
		this.sMaterialNameOriginalInside = cFrom.sMaterialNameOriginalInside;
		this.sMaterialNameBrokenInside  = cFrom.sMaterialNameBrokenInside;

		// The GUIDs and element ID are reset to their unset values instead of copied, so the copy
		// cannot swap through the menu or race paths until they are set again.
		this.nOriginalMaterialGUID		= -1;
		this.nBrokenMaterialGUID		= 0;
		this.nBrokenMaterialInsideGUID	= 0;
		this.nGoodMaterialGUID			= 0;
		this.nGoodMaterialInsideGUID		= 0;
		this.nElementID					= -1;
	}

	public void FCSave(FileChunk cFC)
	{
		cFC.SaveString(this.sElementName);

		cFC.SaveString(this.sMaterialNameOriginal);
		cFC.SaveString(this.sMaterialNameBroken);

		cFC.SaveString(this.sMaterialNameOriginalMenu);
		cFC.SaveString(this.sMaterialNameBrokenMenu);
		cFC.SaveString(this.sMaterialNameOriginalInside);
		cFC.SaveString(this.sMaterialNameBrokenInside);

		// The six ints are written in the order original, good, good inside, broken, broken
		// inside, element ID. This differs from the field declaration order and must match the
		// read order in FCLoad.
		cFC.SaveInt(this.nOriginalMaterialGUID);
		cFC.SaveInt(this.nGoodMaterialGUID);
		cFC.SaveInt(this.nGoodMaterialInsideGUID);
		cFC.SaveInt(this.nBrokenMaterialGUID);
		cFC.SaveInt(this.nBrokenMaterialInsideGUID);
		cFC.SaveInt(this.nElementID);
	}

	public void FCLoad(FileChunk cFC)
	{
		this.sElementName = cFC.LoadString();

		this.sMaterialNameOriginal = cFC.LoadString();
		this.sMaterialNameBroken   = cFC.LoadString();

		this.sMaterialNameOriginalMenu = cFC.LoadString();
		this.sMaterialNameBrokenMenu   = cFC.LoadString();
		this.sMaterialNameOriginalInside = cFC.LoadString();
		this.sMaterialNameBrokenInside = cFC.LoadString();

		this.nOriginalMaterialGUID = cFC.LoadInt();
		this.nGoodMaterialGUID = cFC.LoadInt();
		this.nGoodMaterialInsideGUID = cFC.LoadInt();
		this.nBrokenMaterialGUID = cFC.LoadInt();
		this.nBrokenMaterialInsideGUID = cFC.LoadInt();
		this.nElementID = cFC.LoadInt();

		// reset GUID and element ID data after load
		this.nOriginalMaterialGUID	= -1;
		this.nGoodMaterialGUID 		= 0;
		this.nGoodMaterialInsideGUID	= 0;
		this.nBrokenMaterialGUID	= 0;
		this.nBrokenMaterialInsideGUID = 0;
		this.nElementID				= -1;
	}
}
