/*
 * Declares what the game needs from a car part: damage, wear, repair and health; grid cells and
 * meshes; installing on and removing from a Car; identity and unique part and car codes; script
 * loading, chunk saving and state copying; prices, category and icons; stat modifiers; and race
 * readiness. It extends ISaveGame and Comparable and declares clone as public, so parts can be
 * copied through this type.
 */
import java.util.ArrayList;

public interface ICarPart extends Cloneable,ISaveGame,Comparable
{
	/**
	 * Modifier kinds are distinct powers of two, so several fit in one int through bitwise OR and
	 * are tested with AND; _MOD_NONE sets no bit.
	 */
	final static int _MOD_NONE						= 0;
	final static int _MOD_POWER_MUL					= 1;
	final static int _MOD_WEIGHT_MUL				= 2;
	final static int _MOD_POWER_ADD					= 4;
	final static int _MOD_BRAKES_MUL				= 8;
	final static int _MOD_GRIP_MUL					= 16;
	final static int _MOD_GEARCHANGETIME			= 32;
	final static int _MOD_ENGINEPLATE_DAMAGETHRESHOLD_MUL = 64;		//Multiplies damage threshold of engine plate.

	void		TakeDamage(float fDamage);

	void		WearOut();
	void		Repair();

	void		Update();

	int			GetNumCells();
	GridCellCoords GetCellCoords(int nIndex);
	float		GetDamageThreshold();

	void		SetOwnerMesh(MeshObject cMesh);
	MeshObject	GetPartMesh();

	void		Install(Car cCar);
	void		Uninstall(boolean bForce);

	void		delete();

	String			GetInstallSlot();
	String			GetID();
	float			GetFloatID();
	Object			clone() throws CloneNotSupportedException;
	void			CopyStateFrom(ICarPart cPart);

	void		LoadChunk(FileChunk cFC);
	void		SaveChunk(FileChunk cFC);

	void		SetUniquePartCode(int nCode);
	int			GetUniquePartCode();

	void		SetUniqueCarCode(int nCode);
	int			GetUniqueCarCode();

	//This method returns list of all mounted parts and sub parts. (for example: axle)
	ArrayList GetMountedParts();

	boolean LoadParams(ParseKeyword cKeyword);
	boolean LoadVis   (ParseKeyword cKeyword);


	boolean	IsAvailable();
	boolean IsDisabled();

	String			GetName();

	int				GetBuyPrice();
	int				CalculateSellPrice();

	boolean			FitsCar(CarInfo cCarInfo);

	String			GetCategory();
	UITexture		GetIcon();
	UITexture		GetAdditionalIcon();

	String			GetVisScriptPath();

	int				GetModifiers();
	float			GetModifierValue(int nModifier);

	String			GetRepairGroup();
	float			GetDamagePercent();
	int				GetIntDamagePercent();
	int				GetRepairPrice();
	int				GetSellPrice();

	float			GetMaxNonTarmacDist();
	float			GetMaxTarmacDist();

	boolean			ShouldBeDisplayedInRepairMenu();

	float			GetHealth();
	void			SetHealthAndUpdateState(float fHealth, boolean bForce);

	//Check if part is good enough to be raced.
	boolean 		IsGoodEnoughForRace();
};
