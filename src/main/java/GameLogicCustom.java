/*
 * Builds the list of custom races from the subdirectories of Data/MapsCustom/. ParseRacesOrder
 * adds one race per subdirectory holding an info.scr, named after that subdirectory, and passes
 * the file to Text.FromFile. ParseRaces then parses each listed race's info.scr and initialises
 * the RaceInfo from any top-level "Race" keyword whose first parameter matches the race ID,
 * ignoring case. Rewards are not parsed.
 */
import java.io.File;
import java.io.FileFilter;

////////////////////////////////////////////////////////////////////////
class GameLogicCustom extends GameLogic
////////////////////////////////////////////////////////////////////////
{						
	static String CUSTOM_MAPS_PATH = "Data/MapsCustom/";
	GameLogicCustom(String sID, String sPath, String sName)			
		{	super(sID, sPath, sName); 
		}
	
	////////////////////////////////////////////////////////////////////////
	void ParseRacesOrder()	
	////////////////////////////////////////////////////////////////////////
		{
			File cDir = new File(CUSTOM_MAPS_PATH);
			// A missing maps directory leaves the race list unchanged.
			if (!cDir.exists())
				return;
			File[] aFiles = cDir.listFiles(
											new FileFilter()
												{ public boolean accept(File pathname)
														{
															// Only directories pass the filter, so plain files
															// in the maps folder are ignored.
															return pathname.isDirectory();
														}
												});
			for (int i = 0; i < aFiles.length; i++)
				{
					File cSubDir = aFiles[i];
					File cInfoFile = new File(cSubDir + "/" + "info.scr");
					if (cInfoFile.exists())											 
						{
							AddRace(cSubDir.getName());
							Text.FromFile(cInfoFile.getAbsolutePath());
						}
				}
		}			
	
	/////////////////////////////////////////////////////////////////
	void ParseRaces()	
	/////////////////////////////////////////////////////////////////
	{	for(int i = 0; i < m_vRaces.size(); i++)
		{	RaceInfo cRace = (RaceInfo)m_vRaces.elementAt(i);
			String sDir = CUSTOM_MAPS_PATH + cRace.GetID() + "\\";
			ParseKeyword root = GameObject.ParseFile(sDir + "info.scr");
			if(root != null)
				{	ParseKeyword key = null;
					// Only top-level keywords reached through GetNext are examined. Each matching
					// "Race" key calls Init again, so a repeated entry initialises the race twice.
					for (key = root; key != null; key = key.GetNext())						
						if (key.Equals("Race"))
						{	String sId = key.GetSParam(0);
							if (sId.equalsIgnoreCase(cRace.GetID()))
								cRace.Init(key, "");														
						}							
					// The parse tree is released once the race has been initialised.
					root.delete();
				}
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	void ParseRewards()	
	////////////////////////////////////////////////////////////////////////
		{}			
}
