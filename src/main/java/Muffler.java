// Глушитель - деталь машины.

public class Muffler extends CarPart
{
	Muffler() {}
	Muffler( String sID )
	{
		m_sID = sID;
	}

	// Загрузка внешних данных
	public void ProcessScrKey( ParseKeyword cKey )
	{
		super.ProcessScrKey( cKey );
	}

	// Загрузка внешнего вида
	public void ProcessVisKey( ParseKeyword cKey )
	{
		super.ProcessVisKey( cKey );
	}
}
