import java.util.ArrayList;

public class Garage
{

	private java.util.Vector	m_vCars						= new java.util.Vector();

	private java.util.Vector	m_vParts					= new java.util.Vector();
	
	
	/**
	 * List of owned tyres
	 */	
	private java.util.Vector	m_vSavedTyres		= new java.util.Vector();
	
	java.util.Vector GetTyresList(){ return m_vSavedTyres; }
	/**
	 * Tyres are tracked by their common part name, compared ignoring case, so one purchase covers
	 * every variant sharing that name.
	 */
	boolean CanBuyTyre( ICarPart cPart )
	{
		// No common name means the part cannot be bought as a tyre.
		String sName = TuneShop.GetTyreCommonPart( cPart.GetID() );
		if ( sName == null ) return false;
		for( int i=0;i<m_vSavedTyres.size();i++ )
		{
			String sSaved = (String)m_vSavedTyres.get( i );
			if ( sSaved.equalsIgnoreCase( sName ) ) return false;
		}
		return true;
	}
	/**
	 * Same check as CanBuyTyre, but records the name when it passes; returns false without change
	 * if already owned or unnamed.
	 */
	boolean BuyTyreLogic( ICarPart cPart )
	{
		String sName = TuneShop.GetTyreCommonPart( cPart.GetID() );
		if ( sName == null ) return false;
		for( int i=0;i<m_vSavedTyres.size();i++ )
		{
			String sSaved = (String)m_vSavedTyres.get( i );
			if ( sSaved.equalsIgnoreCase( sName ) ) return false; // We already have it
		}
		
		// Buy it then!
		m_vSavedTyres.add( sName );
		return true;
	}

	/**
	 * Index into m_vCars; -1 means the garage has no cars.
	 */
	int							m_iActiveCar				= 0;

	/**
	 * Get list of cars in garage
	 * 
	 * @return vector containing CarInfo objects
	 */
	java.util.Vector GetCarsList()
	{
		return m_vCars;
	}

	/**
	 * Get list of cars in garage - only cars of specified group
	 * 
	 * @return vector containing CarInfo objects
	 */
	java.util.Vector GetCarsList( String sCarGroup )
	{
		java.util.Vector vCars = new java.util.Vector();
		for ( int i = 0; i < m_vCars.size(); i++ )
		{
			CarInfo cCar = (CarInfo)m_vCars.elementAt( i );
			// Compared with equals, so a null group matches nothing.
			if ( cCar.GetCarGroup().equals( sCarGroup ) ) vCars.addElement( cCar );
		}
		return vCars;
	}

	/**
	 * Get list of car parts - unmounted ones
	 * 
	 * @return vector containing CarPart objects
	 */
	java.util.Vector GetPartsList()
	{
		return m_vParts;
	}

	/**
	 * Get list of car parts (BOTH unmounted and mounted) of specified type and fitting specified car.
	 * @param cCar Car that parts must fit to
	 * @param sPartType parttype that parts are seeked from, like "exhaust" or "suspension"
	 * 
	 * @return vector containing CarPart objects
	 */
	java.util.Vector GetPartsList( String sPartType, CarInfo cCar )
	{
		java.util.Vector vParts = new java.util.Vector();
	
		// Get list of mounted parts of the car
			ArrayList tMounted = cCar.GetMountedPartsList();
			for( int i=0;i<tMounted.size();i++ )
			{
				ICarPart cPart = (ICarPart)tMounted.get( i );
		// Mounted parts are taken without a car code check because they sit on this car already.
		if ( cPart.GetCategory().equals( sPartType ) ) if ( cPart.FitsCar( cCar ) ) vParts.addElement( cPart );
			}
		//
		// Get list of unmounted parts
		for ( int i = 0; i < m_vParts.size(); i++ )
		{
			ICarPart cPart = (ICarPart)m_vParts.elementAt( i );
			// Unmounted parts must also carry this car's unique code; parts bound to other cars
			// are skipped.
			if ( cPart.GetCategory().equals( sPartType ) ) if ( cPart.FitsCar( cCar ) )
					if ( cPart.GetUniqueCarCode() == cCar.m_nUniqueCarCode )
						vParts.addElement( cPart );
		}
		

		return vParts;
	}
	java.util.Vector GetPartsListSorted( String sPartType, CarInfo cCar )
	{
		java.util.Vector vParts = GetPartsList( sPartType, cCar );
		// Sorts in place, so parts must implement Comparable.
		java.util.Collections.sort( vParts );
		return vParts;
	}
	
	ICarPart FindPart( String sID, int nCarUniqueCode )
	{
		return FindPart( sID, true, nCarUniqueCode );
	}
	/**
	 * Find a part by id
	 * 
	 * @param sID
	 * @return an ICarPart with sID
	 */
	ICarPart FindPart( String sID, boolean bGarageOnly, int nCarUniqueCode )
	{
		// Garage parts match only when both id and car code match, so the same id can exist once
		// per car.
		for ( int i = 0; i < m_vParts.size(); i++ )
		{
			ICarPart cPart = (ICarPart)m_vParts.elementAt( i );
			if ( cPart.GetID().equals( sID ) )
			{
				if( cPart.GetUniqueCarCode() == nCarUniqueCode ) return cPart;
			}
		}
		if ( bGarageOnly == false )
		{
			CarInfo cCar = GetActiveCar();
			// With bGarageOnly false, falls back to the active car's mounted part, ignoring
			// nCarUniqueCode.
			if ( cCar != null ) return cCar.GetPartMounted( sID );
		}
		return null;
	}
	
	/**
	 * Get list of CarParts - optionally filtered out
	 * 
	 * @param sClassName If not null contains class name of class for which list is to be generated. Thanks to this method is class
	 *            independent
	 * @param cCar car, which the parts must fit. If null - assume active car
	 * @return patrs of specified class fitting specified car
	 */
	java.util.Vector GetPartsListOfClass( String sClassName, CarInfo cCar )
	{
		// A null car falls back to the active car; with no cars this throws below.
		if ( cCar == null ) cCar = GetActiveCar();
		java.util.Vector vParts = new java.util.Vector();
		// Get list of all items of specified type
		
		// On mounted list
		ArrayList cList = cCar.GetMountedPartsList();
		for( int i=0;i<cList.size();i++)
		{
			CarPart cPart = (CarPart)cList.get( i );
			// Matches the exact runtime class name, so subclasses of sClassName are not included.
			if ( cPart.getClass().getName().equals( sClassName ) )
				if ( cPart.FitsCar( cCar ) ) vParts.addElement( cPart );
		
		}
		
		// On unmounted list 
		for ( int i = 0; i < m_vParts.size(); i++ )
		{
			CarPart cPart = (CarPart)m_vParts.elementAt( i );
			if ( cPart.getClass().getName().equals( sClassName ) )
				if ( cPart.FitsCar( cCar ) )
					if ( cPart.GetUniqueCarCode() == cCar.m_nUniqueCarCode )
				vParts.addElement( cPart );
			}
		
		return vParts;
	}
	java.util.Vector GetPartsListOfClassSorted( String sClassName, CarInfo cCar )
	{
		final java.util.Vector vParts = GetPartsListOfClass( sClassName, cCar );
		java.util.Collections.sort( vParts );
		return vParts;
	}

	/**
	 * @return number of parts in garage
	 */
	int GetPartsCount()
	{
		return m_vParts.size();
	}

	/**
	 * @return selected car
	 */
	CarInfo GetActiveCar()
	{
		// Does not check the upper bound; m_iActiveCar must stay below the car count.
		if ( ( m_vCars.size() > 0 ) && ( m_iActiveCar >= 0 ) ) return (CarInfo)m_vCars.elementAt( m_iActiveCar );
		return null;
	}

	/**
	 * Sees if the car belongs to us
	 */
	boolean IsMyCar( CarInfo cCar )
	{
		if ( cCar == null ) return false;
		
		for ( int i = 0; i < m_vCars.size(); i++ )
		{
			CarInfo ourCar = (CarInfo)m_vCars.get( i );
			if ( ourCar != null )
				if( ourCar == cCar ) return true;
		}
		
		return false;
	}
	
	/**
	 * @param i index of car
	 * @return car at the given index, or null if out of range
	 */
	CarInfo GetCar( int i )
	{
		if ( i >= 0 && i < m_vCars.size() ) return (CarInfo)m_vCars.elementAt( i );
		return null;
	}

	int GetActiveCarIndex()
	{
		return m_iActiveCar;
	}

	/**
	 * Set active car (knowing its index in list)
	 * 
	 * @param iCar index of car in gm_cGarage.m_vCars list to be picked up
	 */
	void SetActiveCar( int iCar )
	{
		if ( iCar >= 0 && iCar < m_vCars.size() )
		{
			m_iActiveCar = iCar;
			// Setup options are refreshed every time the selection changes, even to the same
			// index.
			GetActiveCar().UpdateSetupOptions();
		}
		else
		{
			GameObject.CrashLogError( "Garage.SetActiveCar: wrong car number - " + Integer.toString( iCar ) );
		}
	}

	/**
	 * Set active car (knowing its object)
	 * 
	 * @param cCar CarInfo object already present in m_vCars vector
	 */
	void SetActiveCar( CarInfo cCar )
	{
		int iActiveCar = m_vCars.indexOf( cCar );
		if ( iActiveCar >= 0 && iActiveCar < m_vCars.size() )
		{
			SetActiveCar( iActiveCar );
		}
		else
		{
			// cCar must be non-null here, or building the message throws.
			GameObject.CrashLogError( "Garage.SetActiveCar: no car - " + cCar.GetID() );
		}
	}

	void Init()
	{
		m_vCars.clear();
		m_vParts.clear();
		m_vSavedTyres.clear();
	}

	/**
	 * Add car to the garage
	 * Note: This is basic, straight method - it doesn't check if car is ok or not.
	 * Assume it is.
	 * @param cCar CarInfo object representing car to add
	 */
	void AddCar( CarInfo cCar )
	{
		// Status 2 marks the car as owned; every add path sets it.
		cCar.SetStatus( 2 );
		m_vCars.addElement( cCar );
		
		// Codes are assigned only once, so loaded cars keep the code their parts are bound to.
		if( cCar.m_nUniqueCarCode == -1 )
		{
			cCar.m_nUniqueCarCode = CarInfo.sm_nNextUniqueCarCode++;
			// The vinyl list is kept on the same code as the car.
			cCar.m_VinylList.m_UniqueCarCode = cCar.m_nUniqueCarCode;
			GameObject.LogR( "ADDING CAR "+cCar.GetID()+" ID "+cCar.m_nUniqueCarCode );
		}
	}

	/**
	 * Find car with specified id
	 * 
	 * @param sID id of car
	 * @return car with specified id, or null if no car exists with this id
	 */
	CarInfo FindCarByID( String sID )
	{
		for ( int i = 0; i < m_vCars.size(); i++ )
			if ( ( (CarInfo)m_vCars.elementAt( i ) ).GetID().equalsIgnoreCase( sID ) ) return (CarInfo)m_vCars.elementAt( i );
		return null;
	}

	/**
	 * Find car index with specified id
	 * 
	 * @param sID id of car
	 * @return index of car with specified id, or -1 if no car exists with this id
	 */
	int FindCarIndexByID( String sID )
	{
		for ( int i = 0; i < m_vCars.size(); i++ )
			if ( ( (CarInfo)m_vCars.elementAt( i ) ).GetID().equalsIgnoreCase( sID ) ) return i;
		return -1;
	}

	/**
	 * Sell extra car (through shop)
	 * 
	 * @param cCar CarInfo object representing car to sell
	 * @return The amount of money the player gets for the car
	 */
	int SellCar( CarInfo cCar )
	{
		// Return value is unused; the call has no effect on the result.
		GetActiveCar();
		int price = 0;
		
		// Get sell price
		price = cCar.CalculateSellPrice();
		
		int iSold = m_vCars.indexOf( cCar );
		m_vCars.removeElement( cCar );
		if( iSold >= 0 && iSold < m_iActiveCar ) m_iActiveCar--;
		
		// Removal can leave the index past the end, so it is clamped here.
		SetProperActiveCar();
		return price;
		// No parts from this car added to the garage
	}

	/**
	 * Add this car for free, to say. Don't give parts too
	 */
	void GiveCar( CarInfo cCar )
	{
		AddCar( cCar );
		// The array is discarded; no parts are moved to the garage.
		cCar.m_aPartsSlots.values().toArray();
	}
	
	/**
	 * Replace the active car with the given one, moving its mounted parts over
	 */
	void BuyCarFake( CarInfo cCar )
	{
		cCar.SetStatus( 2 );
		// Skip tyres - we're not replacing them
		
		ArrayList tMounted = GetActiveCar().GetMountedPartsList();
		for( int i=0;i< tMounted.size();i++ )
		{
			ICarPart cPart = (ICarPart)tMounted.get( i );
			if( cPart != null )
			{
				// Tyres stay behind, matching the comment above.
				if ( cPart instanceof Tyres ) continue;

				// Predefined categories only
				for( int q=0;q<MenuTuneShop.aCategoryNames.length;q++ )
				{
					if( cPart.GetCategory().equals( MenuTuneShop.aCategoryNames[q] ))
					{
						try
						{
							// Parts are cloned so the new car does not share objects with the
							// replaced one; if cloning fails the original part is installed
							// instead.
							cPart  = (ICarPart)cPart.clone();
						}catch( CloneNotSupportedException e )
						{
							GameObject.CrashLogError( "Unsuccessfull ICarPart cloning operation\n" );
							e.printStackTrace();
						}
						cCar.InstallPart( cPart );
						break;
					}
				}
			}
		}
		
		int nActiveCarPos = GetActiveCarIndex();
		// Remove then insert at the same position keeps the active index pointing at the new car.
		m_vCars.removeElement( GetActiveCar() );
		m_vCars.insertElementAt( cCar, nActiveCarPos );
		
		// Unlike AddCar, this path does not update the vinyl list code.
		if( cCar.m_nUniqueCarCode == -1 )
		{
			cCar.m_nUniqueCarCode = CarInfo.sm_nNextUniqueCarCode++;
			GameObject.LogR( "ADDING CAR "+cCar.GetID()+" ID "+cCar.m_nUniqueCarCode );
		}
		m_iActiveCar = m_vCars.indexOf( cCar );
	}
	/**
	 * Add car bought in tune shop to the garage - mark the car as bought
	 * 
	 * @param cCar CarInfo object representing car to be bought
	 */
	void BuyCar( CarInfo cCar )
	{
		AddCar( cCar );
		
		// Make the bought car the active one
		m_iActiveCar = m_vCars.indexOf( cCar );
	}
	
	/**
	 * Replace an old part with a new one; the new part is taken out of the garage
	 * @param cOldPart part being replaced
	 * @param cNewPart part replacing it
	 */
	void ReplacePart( ICarPart cOldPart, ICarPart cNewPart )
	{
		// Replacing a part with itself would remove and then delete it, so it is ignored.
		if( cOldPart == cNewPart ) return;
		if( cNewPart != null )
		{
			// The new part leaves the garage list before the old one may be added back.
			RemovePart( cNewPart );
		}
		
		if( cOldPart != null )
		{
			// Spoilers always return to the garage; tyres only when the new part has a different
			// id. cNewPart must be non-null when the old part is Tyres.
			if(( cOldPart instanceof Tyres ) && ( cOldPart.GetID().equals( cNewPart.GetID() ) == false ) || ( cOldPart instanceof Spoiler ))
			{
				AddPart( cOldPart );
				cOldPart.Uninstall( false );
				// The part is kept alive because it is back in the garage list.
			}
			else
			{
				cOldPart.Uninstall( false );
				cOldPart.delete();
			}
		}
	}

	/**
	 * The same thing, but for active car - that is, add all Tyres objects
	 * fitting the car to the garage
	 */
	void GiveAllTyresForActiveCar()
	{
		// Get list of all tyres
		java.util.Vector vTyres = new java.util.Vector();
		java.util.Vector vParts = RallyGame.GetGameLogic().GetPartsList();
		for ( int i = 0; i < vParts.size(); i++ )
		{
			if ( vParts.elementAt( i ) instanceof Tyres ) vTyres.addElement( vParts.elementAt( i ) );
		}
		
		// Add them for active car
		CarInfo cCar = GetActiveCar();
		if( cCar != null )
		{
			for ( int i = 0; i < vTyres.size(); i++ )
			{
				Tyres cTyres = (Tyres)vTyres.elementAt( i );
				// Skips tyres already mounted or already in the garage for this car, so repeat
				// calls add nothing.
				if ( cTyres.FitsCar( cCar ) ) if ( cCar.IsPartMounted( cTyres.GetID() ) == false )
					if ( FindPart( cTyres.GetID(), cCar.m_nUniqueCarCode ) == null )
					{
							// The shared template from the game logic is cloned before it is
							// bound and stored.
							try
							{
								ICarPart cClone = (ICarPart)( (ICarPart)cTyres ).clone();
								cClone.SetUniqueCarCode( cCar.m_nUniqueCarCode );
								AddPart( cClone );
							}
							catch( CloneNotSupportedException e )
							{
								GameObject.CrashLogError( "Unsuccessfull ICarPart cloning operation\n" );
								e.printStackTrace();
							}
					}
			}
		}
	}

	/**
	 * Buy part, or give it - it's paid already and all other requirements checked
	 * @param cPart part to be bought
	 * @param cCar car, on which to install part
	 */
	void BuyPart( ICarPart cPart, CarInfo cCar )
	{
		// cPart and cCar must be non-null; the later null check on cCar cannot help because it is
		// dereferenced here.
		ICarPart cExisting = FindPart( cPart.GetID(), cCar.m_nUniqueCarCode );
		boolean bMounted = false;
		if ( cExisting == null )
		{
			if ( cCar != null )
			{
				cExisting = cCar.GetPartMounted( cPart.GetID() );
				if ( cExisting != null ) bMounted = true;
			}
		}
		// If has existing part then dispose it, so we don't deal with cosmetic replacements
		if ( cExisting != null )
		{
			// Tyres are handled simpler. We just don't add them if got them
			if ( cPart instanceof Tyres )
			{
				// A garage tyre is swapped out; a mounted one is replaced on the car and the new
				// tyre is not added to the garage.
				if ( bMounted == false ) RemovePart( cExisting );
				else cCar.InstallPart( cPart );
				cExisting.delete();
			}
		}
		
		if ( bMounted == false )
		{
			// Bind the part to the car
			cPart.SetUniqueCarCode( cCar.m_nUniqueCarCode );
			AddPart( cPart );
		}
	}

	/**
	 * Sell part, meaning give the player the money for it.
	 * @param cPart part oto be sold
	 * @return sell price of the part
	 */
	int SellPart( ICarPart cPart )
	{
		int nPrice = cPart.CalculateSellPrice();
		m_vParts.remove( cPart );
		return nPrice;
	}

	/**
	 * Remove from the garage a part without actually "selling" it
	 */
	void RemovePart( ICarPart cPart )
	{
		if ( m_vParts.indexOf( cPart ) != -1 ) m_vParts.remove( cPart );
	}

	/**
	 * When a car is removed, fix the selected car index
	 */
	private void SetProperActiveCar()
	{
		int iSize = m_vCars.size();
		if( iSize == 0 )
		{
			// -1 marks the empty garage; GetActiveCar then returns null.
			m_iActiveCar = -1;
		}
		else
		{
			if( m_iActiveCar >= iSize ) m_iActiveCar = iSize -1;
			// Turns -1 back into a valid index once cars exist again.
			if( m_iActiveCar == -1 ) m_iActiveCar = 0;
		}
	}
	
	void AddPart( ICarPart cPart )
	{
		if ( cPart instanceof Tyres )
		{
			// Only one tyre of each id is kept per car; the lower damage percent wins, and on a
			// tie the incoming tyre is kept.
			ICarPart cExisting = FindPart( cPart.GetID(), cPart.GetUniqueCarCode() );
			if ( cExisting != null )
			{
				// Keep the less damaged one
				if ( cExisting.GetDamagePercent() < cPart.GetDamagePercent() )
				{
					cPart.Uninstall( false );
					cPart.delete();
					return;
				}
				
				RemovePart( cExisting );
				cExisting.Uninstall( false );
				cExisting.delete();
			}
		}
		m_vParts.addElement( cPart );
	}

	/**
	 * Find part by its unique part code
	 * Garage only
	 * @param nID unique part code that we want
	 * @return part with this code, or null
	 */
	ICarPart FindPartByUniquePartCode( int nID )
	{
		for ( int i = 0; i < m_vParts.size(); i++ )
			if ( ( (ICarPart)m_vParts.elementAt( i ) ).GetUniquePartCode() == nID ) return (ICarPart)m_vParts.elementAt( i );
		return null;
	}
	ICarPart GetPart( int i )
	{
		if ( i >= 0 && i < m_vParts.size() ) return (ICarPart)m_vParts.elementAt( i );
		return null;
	}

	/**
	 * Only Tyres and Spoilers can be moved; checks that the part is one of them
	 * and not already mounted in the active car
	 * @param cPart
	 */
	boolean CanPartBeMountedInActiveCar( ICarPart cPart )
	{
		CarInfo cCar = GetActiveCar();
		
		if ( ( cPart instanceof Tyres ) == false )
			if ( ( cPart instanceof Spoiler ) == false ) return false;
		
		// Throws when there is no active car.
		return cCar.IsPartMounted( cPart ) == false;
	}
	
	/**
	 * Check if this part can be bought for the car
	 * @param cPart part to be checked for buying
	 * @return true if can buy part: tyre not owned yet and same part not owned.
	 */
	boolean CanBuyPart( ICarPart cPart, CarInfo cCar )
	{
		if ( cPart instanceof Tyres )
			if ( CanBuyTyre( cPart ) == false ) return false;
		
		return !IsSamePartOwned( cPart, cCar );
	}
	
	/**
	 * Check if the same part is in the garage for this car or mounted on it
	 * @param cPart
	 * @param cCar
	 */
	boolean IsSamePartOwned( ICarPart cPart, CarInfo cCar )
	{
		{
			final ICarPart cExisting = FindPart( cPart.GetID(), cCar.m_nUniqueCarCode );
			if ( cExisting != null )
				return true;
		}
		
		if ( cCar != null )
		{
			final ICarPart cExisting = cCar.GetPartMounted( cPart.GetID() );
			if ( cExisting != null )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Get car that has THIS part mounted
	 * @param cPart
	 */
	CarInfo GetCarWithPartMounted( ICarPart cPart )
	{
		for ( int i = 0; i < m_vCars.size(); i++ )
			if ( ( (CarInfo)m_vCars.elementAt( i ) ).IsPartMounted( cPart.GetID() ) ) return (CarInfo)m_vCars.elementAt( i );
		return null;
	}

	/******************************************************************************
	 * DATA SAVE AND LOAD
	 *****************************************************************************/

	public void SaveChunk( FileChunk cParentFC )
	{
		SGObjectsRepository.Reset();
		FileChunk cGarageChunk = GameObject.NewChunk( EXRSGChunks._CHK_GARAGE, cParentFC );
		// Write order is active index, parts, cars, owned tyre names; LoadChunk reads in the same
		// order.
		cGarageChunk.SaveInt( m_iActiveCar );

		// Save Unmounted Parts
		cGarageChunk.SaveInt( m_vParts.size() );
		for ( int i = 0; i < m_vParts.size(); i++ )
		{
			// Each id is written before its data so loading can clone the matching template first.
			cGarageChunk.SaveString( ( (ICarPart)m_vParts.elementAt( i ) ).GetID() );
			( (ICarPart)m_vParts.elementAt( i ) ).SaveChunk( cGarageChunk );
		}

		// Save Cars
		cGarageChunk.SaveInt( m_vCars.size() );
		for ( int i = 0; i < m_vCars.size(); i++ )
		{
			cGarageChunk.SaveString( ( (CarInfo)m_vCars.elementAt( i ) ).GetID() );
			( (CarInfo)m_vCars.elementAt( i ) ).SaveChunk( cGarageChunk );
		}
		
		// Save our owned tyres
		cGarageChunk.SaveInt( m_vSavedTyres.size() );
		for( int i=0;i<m_vSavedTyres.size();i++ )
			cGarageChunk.SaveString( (String)m_vSavedTyres.elementAt( i ));
		
		cGarageChunk.delete();
	}

	public void LoadChunk( FileChunk cParentFC )
	{
		// Clear all of this
		Init();
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == EXRSGChunks._CHK_GARAGE )
		{
			m_iActiveCar = cFC.LoadInt();

			// Add the unmounted parts
			int nPartsCount = cFC.LoadInt();
			for ( int i = 0; i < nPartsCount; i++ )
			{
				String sPartID = cFC.LoadString();
				ICarPart cPattern = RallyGame.GetGameLogic().FindPart( sPartID );
				// A part no longer in game logic is logged and dropped: its saved chunks are read
				// past.
				if ( cPattern == null )
				{
					GameObject.CrashLogErrorD( "trying to load unknown part (check the scripts) <" + sPartID + ">" );
					CarPart.SkipChunk( cFC );
					continue;
				}
				try
				{
					ICarPart cPart = ( (ICarPart)cPattern.clone() );
					cPart.LoadChunk( cFC );
					// Goes through AddPart, so duplicate tyres in a save collapse to the less
					// damaged one.
					AddPart( cPart );
				}
				catch ( CloneNotSupportedException e )
				{
				}
			}
			// Add cars
			int nCarsCount = cFC.LoadInt();
			for ( int i = 0; i < nCarsCount; i++ )
			{
				String sCarID = cFC.LoadString();
				CarInfo cPattern = RallyGame.GetGameLogic().FindCar( sCarID );
				if ( cPattern == null ) GameObject.CrashLogErrorD( "trying to load unknown car (check the scripts) <" + sCarID + ">" );
				try
				{
					CarInfo cCar = (CarInfo)( cPattern.clone() );
					cCar.LoadChunk( cFC );
					// AddCar sets status 2 and keeps the saved unique code unless it is -1.
					AddCar( cCar );
				}
				catch ( CloneNotSupportedException e )
				{
				}
			}
			
			// Add tyres if any owned
			int nTyresSize =  cFC.LoadInt();
			for( int i=0;i<nTyresSize;i++ )
			{
				String sTyreID = cFC.LoadString();
				m_vSavedTyres.add( sTyreID );
			}
		}
		cFC.delete();
	}

}
