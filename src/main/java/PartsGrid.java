import java.util.ArrayList;

public class PartsGrid 
{
	public class PartsGridCell
	{
		//Position of this cell's center, relative to the grid (0...1 range)
		Vector	m_vPos		 = null;

		//ArrayList of parts installed in this cell
		ArrayList m_aParts = new ArrayList();

		public PartsGridCell( float fPosX, float fPosY, float fPosZ )
		{
			m_vPos = new Vector( fPosX, fPosY, fPosZ );
		}

		/**
		 * Squared distance; callers compare it in squared units.
		 */
		public float GetDistance2( Vector vInGridPos )
		{
			float fDistance2 = m_vPos.Distance2( vInGridPos );
			return fDistance2;
		}

		public void TakeDamage( float fDamage )
		{
			for(int i=0;i<m_aParts.size();i++)
			{
				//notice that the part's ownDamageThreshold is tested...
				PartDamagingInfo cInfo = (PartDamagingInfo)m_aParts.get(i);
				cInfo.TakeDamage( fDamage );
			}
		}

		public boolean InstallPart( ICarPart cPart, float fMembershipFactor )
		{
			int nIdx = FindPart( cPart );
			if( nIdx < 0 )
			{
				PartDamagingInfo cInfo = new PartDamagingInfo( cPart, fMembershipFactor );
				m_aParts.add( cInfo );

				return true;
			}
			else
			{
				// A part can be listed only once per cell; a second install is rejected.
				GameObject.CrashLogError( "Adding existing part! (" + cPart + ")\n" );
				return false;
			}
		}
		
		public boolean UninstallPart( ICarPart cPart )
		{
			int nIdx = FindPart( cPart );
			if( nIdx >= 0 )
			{
				if( m_aParts.remove(nIdx) != null )
				{
					return true;
				}
				else
				{
					//Grid not affected!
					return false;
				}
			}
			else
			{
				//Grid not affected!
				return false;
			}
		}

		//Returns idx of the part in array of parts
		int FindPart( ICarPart cPart )
		{
			for(int i=0;i<m_aParts.size();i++)
			{
				PartDamagingInfo cInfo = (PartDamagingInfo)m_aParts.get(i);

				// Matches by reference, not equals().
				if( cInfo.m_Part == cPart )
				{
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * This class attributes the membership factor to each part installed
	 * in particular cell of the grid...
	 */
	public class PartDamagingInfo
	{
		//Adopt this value from Installer @ time of installing this part to this cell...
		float m_fMembershipFactor	= 0;

		ICarPart m_Part = null;

		public PartDamagingInfo( ICarPart cPart, float fMembershipFactor )
		{
			m_Part = cPart;
			m_fMembershipFactor = fMembershipFactor;
		}

		public void TakeDamage( float fDamage )
		{
			//Check if this part CAN take damage!
			//This is part can decide (with ICarPart's fDamageThreshold)
			if( fDamage > m_Part.GetDamageThreshold() )
			{
				m_Part.TakeDamage( fDamage * m_fMembershipFactor );
			}
		}
	}

	//Constants
	public static final int _NUM_CELLS_X = 3;
	public static final int _NUM_CELLS_Y = 2;
	public static final int _NUM_CELLS_Z = 3;

	public static final float _MAX_DIST_X = 2.5f / _NUM_CELLS_X;
	public static final float _MAX_DIST_Y = 1.5f / _NUM_CELLS_Y;
	public static final float _MAX_DIST_Z = 2.5f / _NUM_CELLS_Z;
	public static final float _MAX_DISTANCE2 = _MAX_DIST_X*_MAX_DIST_X + _MAX_DIST_Y*_MAX_DIST_Y + _MAX_DIST_Z*_MAX_DIST_Z;

	//Grid members
	PartsGridCell [][][] m_aGrid = null;
	Car m_Car = null;

	//The grid is inside the car - no orientaion vectors needed to be saved

	//Local coordinates of grid start (z=0, x=0)
	Vector m_vGridTranslation = new Vector();
	Vector m_vGridSize = new Vector( 1.0f, 1.0f, 1.0f );

	public PartsGrid()
	{
		//Create aGrid
		m_aGrid = new PartsGridCell[_NUM_CELLS_X][_NUM_CELLS_Y][_NUM_CELLS_Z];

		//Construct single cell origins (center of each cell relative to grid start)
		float fCenterPosX = 0.0f;
		float fCenterPosY = 0.0f;
		float fCenterPosZ = 0.0f;

		//Create cells
		for( int nX = 0; nX < _NUM_CELLS_X; nX++ )
		{
			for( int nY = 0; nY < _NUM_CELLS_Y; nY++ )
			{
				for( int nZ = 0; nZ < _NUM_CELLS_Z; nZ++ )
				{
					//Calc cell's center position
					fCenterPosX = ( (float)nX / (float)_NUM_CELLS_X ) + ( 1.0f / (float)_NUM_CELLS_X / 2.0f );
					fCenterPosY = ( (float)nY / (float)_NUM_CELLS_Y ) + ( 1.0f / (float)_NUM_CELLS_Y / 2.0f );
					fCenterPosZ = ( (float)nZ / (float)_NUM_CELLS_Z ) + ( 1.0f / (float)_NUM_CELLS_Z / 2.0f );

					m_aGrid[nX][nY][nZ] = new PartsGridCell( fCenterPosX, fCenterPosY, fCenterPosZ );
				}
			}
		}
	}

	public void SetParamsFrom( Car cCar )
	{
		//Ok, we have the car here
		m_Car = cCar;

		//Query local bbox from the car in actual proportions
		Vector vMin = new Vector();
		Vector vMax = new Vector();
		cCar.GetElementExtentsLocal( vMin, vMax, cCar.GetElementID("Chassis") );

		//Account for the y translation of inner part of the car
		m_vGridTranslation.Set( vMin.fX, 0.0f, vMin.fZ );
		// Size comes from the chassis extents; a zero extent on any axis makes PointWorldToGrid
		// divide by zero.
		m_vGridSize.Set( vMax.fX - vMin.fX, vMax.fY - vMin.fY, vMax.fZ - vMin.fZ );
	}

	public boolean InstallPart( ICarPart cPart )
	{
		boolean bSuccess = true;
		//For each cell on the part
		for( int i = 0; i < cPart.GetNumCells(); i++ )
		{
			GridCellCoords cCoords = cPart.GetCellCoords(i);

			//Install part to cell on location nX, nY, nZ
			try
			{
				// &= keeps going after a failed cell, so the part is still added to the remaining
				// cells; a bad index is logged and does not clear bSuccess.
				bSuccess &= m_aGrid[cCoords.nX][cCoords.nY][cCoords.nZ].InstallPart( cPart, cCoords.fMembershipFactor );
			}
			catch (Exception e)
			{
				GameObject.CrashLogError( "EXCEPTION while installing part " + cPart.GetID() + " at location:" + cCoords + "\n" );
				e.printStackTrace();
			}
		}

		return bSuccess;
	}
	
	public boolean UninstallPart( ICarPart cPart )
	{
		boolean bSuccess = true;
		//For each cell on the part
		for( int i = 0; i < cPart.GetNumCells(); i++ )
		{
			GridCellCoords cCoords = cPart.GetCellCoords(i);

			//Uninstall part from cell on location nX, nY, nZ
			try
			{
				// Removal continues past cells that did not hold the part; any such cell makes the
				// result false.
				bSuccess &= m_aGrid[cCoords.nX][cCoords.nY][cCoords.nZ].UninstallPart( cPart );
			}
			catch (Exception e)
			{
				GameObject.CrashLogError( "EXCEPTION while installing part " + cPart.GetID() + "\n" );
				e.printStackTrace();
			}
		}

		return bSuccess;
	}

	/**
	 * Needs SetParamsFrom to have run first, since m_Car is used here.
	 */
	Vector PointWorldToGrid( Vector vPosition )
	{
		Vector vLocalPos = m_Car.PointWorldToLocal( vPosition );

		//flip x and z
		vLocalPos.fX = -vLocalPos.fX;
		vLocalPos.fZ = -vLocalPos.fZ;

		//subtract car's inner chassis start offsets
		vLocalPos.Sub( m_vGridTranslation );

		//get relative place on grid...
		vLocalPos.fX /= m_vGridSize.fX;
		vLocalPos.fY /= m_vGridSize.fY;
		vLocalPos.fZ /= m_vGridSize.fZ;

		return vLocalPos;
	}

	public void Damage( Vector vPosition, float fDamage )
	{
		//Constrain collision position to grid space
		Vector vDamageGridPos = PointWorldToGrid( vPosition );

		//Foreach cell on the grid, check if damage for this cell is above
		//cell's minimum damage threshold - let this cell do the effects...
		for( int nX = 0; nX < _NUM_CELLS_X; nX++ )
		{
			for( int nY = 0; nY < _NUM_CELLS_Y; nY++ )
			{
				for( int nZ = 0; nZ < _NUM_CELLS_Z; nZ++ )
				{
					PartsGridCell cCell = m_aGrid[nX][nY][nZ];
					float fDistanceN = cCell.GetDistance2( vDamageGridPos );

					// GetDistance2 returns the squared distance, so squaring again gives
					// distance^4 in grid units (0..1 per axis).
					fDistanceN *= fDistanceN;	//get distance^4

					//Normalize distance^4 by a fixed factor
					fDistanceN /= 3.80791829f;

					//Calc the actual damage for this cell.
					float fActualDamage = fDamage * ( 1.0f - fDistanceN );

					//Distribute damage to cell...
					if( fActualDamage > 0.0f )
					{
						cCell.TakeDamage( fActualDamage );
					}
				}
			}
		}
	}

}
