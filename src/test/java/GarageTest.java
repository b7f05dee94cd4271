import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The garage screens from the program's start: each case runs through the real menus with typed host
 * commands (the car dealer, tune shop and repair through CarDealer, TuneShop and Player), and what
 * it saved is read back after a restart (the last profile loads at once). The first run makes the
 * profile on the new-player screen; the career mode starts it with $30000. Clicks go to the places
 * of the elements in the views data\menu\scr\*.scr; list items: the selected one in the middle slot,
 * the next ones to its right.
 */
class GarageTest
{
	static final String	MAIN_GARAGE = "click 508 580";
	static final String	MAIN_SINGLE_RACE = "click 508 303";
	static final String	GARAGE_DEALER = "click 204 96";
	static final String	GARAGE_TUNE = "click 204 142";
	static final String	GARAGE_SETUP = "click 204 188";
	static final String	GARAGE_REPAIR = "click 204 234";
	static final String	GARAGE_SELL = "click 204 326";
	static final String	GARAGE_REMOVE_VINYL = "click 204 372";
	static final String	GARAGE_BACK = "click 204 511";
	static final String	DEALER_BUY = "click 204 96";
	static final String	DEALER_BACK = "click 204 142";
	static final String	TUNE_BUY = "click 665 92";
	static final String	TUNE_BACK = "click 665 130";
	static final String	TUNE_GROUP_ENGINE = "click 204 265";
	static final String	TUNE_GROUP_CHIP = "click 204 334";
	static final String	SETUP_OK = "click 204 403";
	static final String	REPAIR_REPAIR = "click 665 96";
	static final String	REPAIR_ALL = "click 665 142";
	static final String	REPAIR_BACK = "click 665 188";
	static final String	DIALOG_YES = "click 347 441";
	static final String	HINT_OK = "click 511 441";
	// the list items left of the selected one, and the first and second to its right
	static final String	ITEM_LEFT = "click 313 622";
	static final String	ITEM_RIGHT_1 = "click 663 622";
	static final String	ITEM_RIGHT_2 = "click 838 622";
	// single race: My race, race type OK, track Next, car choice Next
	static final String	SOLO_MY_RACE = "click 508 303";
	static final String	TYPE_OK = "click 153 710";
	static final String	TRACK_NEXT = "click 153 710";
	static final String	SELECT_CAR_NEXT = "click 204 96";

	static final String[]	WAIT = { "frames 30" };

	/** Each command followed by some frames, so that the screens and the clock move on. */
	static String[] steps(String... aCommands)
	{
		List<String> a = new ArrayList<>();
		for (String s : aCommands)
		{
			a.add(s);
			if (!s.equals("screen"))
				a.add("frames 30");
		}
		return a.toArray(new String[0]);
	}

	/** A new profile, then in the garage the car dealer: the compact (the first car) bought. */
	static String[] newProfileWithCompact()
	{
		return GameRun.join(GameRun.newProfile("Ann"), WAIT, steps(MAIN_GARAGE, GARAGE_DEALER, DEALER_BUY, DIALOG_YES, DEALER_BACK));
	}

	/** Runs the commands and checks the game ended cleanly; returns the screens printed. */
	static List<String> run(GameRun cRun, String[]... aCommands) throws Exception
	{
		return GameRun.screens(cRun.runClean(GameRun.join(aCommands)));
	}

	static void assertHas(String sScreen, String sWhat)
	{
		assertTrue(sScreen.contains(sWhat), sWhat + " not in:\n" + sScreen);
	}

	static void assertHasNot(String sScreen, String sWhat)
	{
		assertFalse(sScreen.contains(sWhat), sWhat + " in:\n" + sScreen);
	}

	//--- garage

	@Test
	void garageChoosesTheActiveCarAndRemovesItsVinyl(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// two cars bought (the coupe becomes the active one); in the garage the compact chosen and
		// its vinyl removed
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_DEALER, ITEM_RIGHT_1, DEALER_BUY, DIALOG_YES, DEALER_BACK,
			"screen", ITEM_LEFT, "screen", GARAGE_REMOVE_VINYL, "screen", DIALOG_YES, GARAGE_BACK));
		assertEquals(2, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $9000\"");
		assertHas(aScreens.get(0), "ID_DESCRIPTION_TXT \"Coupe\"");
		assertHas(aScreens.get(1), "ID_SELL_PRICE \"Sell price: $6000\"");
		assertHas(aScreens.get(1), "ID_DESCRIPTION_TXT \"Compact\"");
		assertHas(aScreens.get(2), "ID_QUESTION \"Remove all vinyls from the car?\"");

		// after a restart: both cars, the compact active, no vinyl left to remove
		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen", GARAGE_REMOVE_VINYL, "screen"));
		assertEquals(2, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $6000\"");
		assertHasNot(aScreens.get(1), "ID_YESNO_DLG");
	}

	//--- car dealer

	@Test
	void carDealerBuysWithTheCashAndTheGarageSells(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		List<String> aScreens = run(cRun, GameRun.newProfile("Ann"), WAIT, steps(MAIN_GARAGE, GARAGE_DEALER, "screen", DEALER_BUY, "screen",
			DIALOG_YES, "screen", DEALER_BACK));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $30000\"");
		assertHas(aScreens.get(0), "ID_BUY_PRICE \"Price: $8000\"");
		assertHas(aScreens.get(1), "ID_QUESTION \"Buy Compact?\"");
		assertHas(aScreens.get(0), "ID_CAR_NAME \"Compact\"");
		assertHas(aScreens.get(0), "ID_DESCRIPTION_TXT \"A light, easy car to start with.\"");
		assertHas(aScreens.get(2), "ID_CASH \"Cash: $22000\"");

		// after a restart the car is in the garage; sold there for its sell price
		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen", GARAGE_SELL, DIALOG_YES, GARAGE_BACK));
		assertEquals(1, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $22000\"");
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $6000\"");

		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen"));
		assertEquals(0, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $28000\"");
	}

	@Test
	void carDealerRefusesACarDearerThanTheCash(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the third car costs $60000: its Buy asks nothing; leaving asks to leave without a car
		List<String> aScreens = run(cRun, GameRun.newProfile("Ann"), WAIT, steps(MAIN_GARAGE, GARAGE_DEALER, ITEM_RIGHT_2, DEALER_BUY,
			"screen", DEALER_BACK, "screen", DIALOG_YES));
		assertHas(aScreens.get(0), "ID_BUY_PRICE \"Price: $60000\"");
		assertHasNot(aScreens.get(0), "ID_YESNO_DLG");
		assertHas(aScreens.get(1), "ID_QUESTION \"Leave without buying a car?\"");

		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen"));
		assertEquals(0, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $30000\"");
	}

	@Test
	void carDealerBuyIsShutWhenTheCashRanOut(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the coupe ($12000) bought after the compact leaves $10000: Buy of a second coupe asks nothing
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_DEALER, ITEM_RIGHT_1, DEALER_BUY, DIALOG_YES, DEALER_BUY, "screen", DEALER_BACK));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $10000\"");
		assertHasNot(aScreens.get(0), "ID_YESNO_DLG");
	}

	/**
	 * The profile's car has a suspension that the game's scripts no longer have (renamed after the
	 * save): the profile still loads, the car without it, and what was saved after it reads back as
	 * it was saved.
	 */
	@Test
	void savedPartNoLongerInTheScriptsIsDroppedOnLoad(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		run(cRun, newProfileWithCompact(), steps(GARAGE_BACK));
		try (Stream<Path> cScripts = Files.walk(cRun.dir().resolve("data/logic")))
		{
			for (Path p : (Iterable<Path>) cScripts.filter(Files::isRegularFile)::iterator)
				Files.write(p, GameRun.text(p).replace("Susp_Standard", "Susp_Basic").getBytes(StandardCharsets.UTF_8));
		}

		List<String> aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen"));
		assertHas(cRun.output(), "trying to load unknown part (check the scripts) <Susp_Standard>");
		assertHasNot(cRun.output(), "[StubChunks]");
		assertEquals(1, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $6000\"");
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $22000\"");
	}

	//--- tune shop

	@Test
	void tuneShopBuysAPartForTheActiveCar(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the suspension group is open first: its next part is the sport suspension ($3000)
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_TUNE, TUNE_BUY, "screen", DIALOG_YES, "screen", TUNE_BACK));
		assertHas(aScreens.get(0), "ID_QUESTION \"Buy Sport suspension?\"");
		assertHas(aScreens.get(0), "ID_PART_NAME \"Sport suspension\"");
		assertHas(aScreens.get(0), "ID_DESCRIPTION_TXT \"Stiffer, for a more stable car.\"");
		assertHasNot(cRun.output(), "Unable to parse data/logiccommon");
		assertHas(aScreens.get(1), "ID_CASH \"Cash: $19000\"");

		// after a restart: the part is on the car (its sell price adds $1500) and is not offered again
		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen", GARAGE_TUNE, TUNE_BUY, "screen"));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $19000\"");
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $7500\"");
		assertHasNot(aScreens.get(1), "ID_YESNO_DLG");
	}

	@Test
	void tuneShopRefusesAPartDearerThanTheCashAndAPartThatDoesNotFit(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the race engine costs $40000; the only chip fits the coupe, so the compact's chip group
		// stays shut and the engine group stays open
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_TUNE, TUNE_GROUP_ENGINE, TUNE_BUY, "screen",
			TUNE_GROUP_CHIP, "screen", TUNE_BUY, "screen", TUNE_BACK));
		assertHasNot(aScreens.get(0), "ID_YESNO_DLG");
		assertHas(aScreens.get(0), "UIMenu ID_GROUP_COVER_6 ");
		assertHas(aScreens.get(1), "UIMenu ID_GROUP_COVER_6 ");
		assertHasNot(aScreens.get(1), "ID_GROUP_COVER_8 ");
		assertHasNot(aScreens.get(2), "ID_YESNO_DLG");

		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, "screen"));
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $22000\"");
		assertHas(aScreens.get(0), "ID_SELL_PRICE \"Sell price: $6000\"");
	}

	//--- car setup

	@Test
	void carSetupChangeIsSavedWithTheCar(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the springs group is open first, on its default: the option left of it is Soft
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_SETUP, "screen", ITEM_LEFT, "screen", SETUP_OK, GARAGE_BACK));
		assertHas(aScreens.get(0), "UIRadioButton ID_MODULE_BTN_0 \"Springs\"");
		assertHas(aScreens.get(0), "ID_VALUE \"Normal\" 266,77");
		assertHas(aScreens.get(1), "ID_VALUE \"Soft\" 266,77");
		assertHas(aScreens.get(1), "ID_INFO \"Soft springs and dampers, for rough roads.\"");

		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, GARAGE_SETUP, "screen"));
		assertHas(aScreens.get(0), "ID_VALUE \"Soft\" 266,77");
		assertHas(aScreens.get(0), "ID_VALUE \"Normal\" 266,123");
		assertHas(aScreens.get(0), "ID_VALUE \"4\" 266,169");
		assertHas(aScreens.get(0), "ID_VALUE \"50 / 50\" 266,215");
	}

	//--- repair

	@Test
	void repairRestoresTheDamagedPartForCash(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the car comes with its standard suspension at 40 of 100 health, as a race would leave it
		Path cParts = cRun.dir().resolve("data/logic/rallyleague/Parts.scr");
		String sParts = GameRun.text(cParts);
		int nPart = sParts.indexOf("Suspension(\"Susp_Standard\")");
		int nHealth = sParts.indexOf("health(100)\n", nPart) + "health(100)\n".length();
		Files.write(cParts, (sParts.substring(0, nHealth) + "    setparam(\"m_fHealth\", \"40\")\n" + sParts.substring(nHealth)).getBytes(StandardCharsets.UTF_8));

		// the suspension group is open first: 60% damage of its $1000 repair price
		List<String> aScreens = run(cRun, newProfileWithCompact(), steps(GARAGE_REPAIR, "screen", REPAIR_REPAIR, "screen", REPAIR_BACK));
		assertHas(aScreens.get(0), "ID_FULL_REPAIR_COST \"Full repair: $600\"");
		assertHas(aScreens.get(0), "ID_PART_NAME \"Standard suspension: 60%\"");
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $22000\"");
		assertHas(aScreens.get(1), "ID_FULL_REPAIR_COST \"Full repair: $0\"");
		assertHas(aScreens.get(1), "ID_PART_NAME \"\"");
		assertHasNot(cRun.output(), "Unable to parse data/logiccommon");
		assertHas(aScreens.get(1), "ID_CASH \"Cash: $21400\"");

		aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, GARAGE_REPAIR, "screen"));
		assertHas(aScreens.get(0), "ID_FULL_REPAIR_COST \"Full repair: $0\"");
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $21400\"");
	}

	@Test
	void repairAllIsSavedOnLeaving(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the car's standard suspension at 40 of 100 health; Repair all, Yes, Back, and the game left
		Path cParts = cRun.dir().resolve("data/logic/rallyleague/Parts.scr");
		String sParts = GameRun.text(cParts);
		int nHealth = sParts.indexOf("health(100)\n", sParts.indexOf("Suspension(\"Susp_Standard\")")) + "health(100)\n".length();
		Files.write(cParts, (sParts.substring(0, nHealth) + "    setparam(\"m_fHealth\", \"40\")\n" + sParts.substring(nHealth)).getBytes(StandardCharsets.UTF_8));
		run(cRun, newProfileWithCompact(), steps(GARAGE_REPAIR, REPAIR_ALL, DIALOG_YES, REPAIR_BACK));

		List<String> aScreens = run(cRun, WAIT, steps(MAIN_GARAGE, GARAGE_REPAIR, "screen"));
		assertHas(aScreens.get(0), "ID_FULL_REPAIR_COST \"Full repair: $0\"");
		assertHas(aScreens.get(0), "ID_CASH \"Cash: $21400\"");
	}

	//--- car choice

	@Test
	void singleRaceAsksForTheCarAndKeepsTheChoice(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// two cars bought; single race, my race (a hint on each first visit), race type, track,
		// then the car choice: the coupe, and Next starts the race
		run(cRun, newProfileWithCompact(), steps(GARAGE_DEALER, ITEM_RIGHT_1, DEALER_BUY, DIALOG_YES, DEALER_BACK, GARAGE_BACK));
		List<String> aScreens = run(cRun, WAIT, steps(MAIN_SINGLE_RACE, HINT_OK, SOLO_MY_RACE, HINT_OK, TYPE_OK, HINT_OK, TRACK_NEXT, "screen",
			ITEM_RIGHT_1, "screen", SELECT_CAR_NEXT));
		assertHas(aScreens.get(0), "MenuSelectCar ID_SELECT_CAR");
		assertEquals(2, GameRun.count(aScreens.get(0), "UIButtonWithBackground ID_BUTTON"), aScreens.get(0));
		assertHas(aScreens.get(0), "ID_BUY_PRICE \"Price: $8000\"");
		assertHas(aScreens.get(1), "ID_BUY_PRICE \"Price: $12000\"");
		assertHas(aScreens.get(1), "ID_CAR_NAME \"Coupe\"");

		// after a restart the car choice opens on the coupe
		aScreens = run(cRun, WAIT, steps(MAIN_SINGLE_RACE, SOLO_MY_RACE, TYPE_OK, TRACK_NEXT, "screen"));
		assertHas(aScreens.get(0), "MenuSelectCar ID_SELECT_CAR");
		assertHas(aScreens.get(0), "ID_BUY_PRICE \"Price: $12000\"");
	}

	//--- the menu camera that shows the garage's car

	@Test
	void menuCameraOffsetLeavesTheObservedPointAlone()
	{
		MenuCamera cCamera = (MenuCamera) new Module().CreateObject("MenuCamera");
		Vector vTarget = new Vector(100.0f, 0.0f, 0.0f);
		cCamera.SetObserved(vTarget);
		cCamera.m_vCameraObserverPoint = new Vector(0.0f, 10.0f, 0.0f);
		cCamera.OnPostUpdate();
		cCamera.OnPostUpdate();
		assertEquals(0.0f, vTarget.fY);
	}
}
