//////////////////////////////////////////////////////////////////////////////////////////////////
// HUDRank
//////////////////////////////////////////////////////////////////////////////////////////////////

public abstract class HUDRank extends HUDDamages
{
    // Displays the driver's position.
    UITexture[]   m_tRank = null;
    UIWindow      m_cRankPlace = null;
    UIStatic      m_cRankDrivers = null;


    public void Init(TrackModule _Track, boolean bSpectator)
    {
            super.Init(_Track, bSpectator);

        // Index 0 holds the first-place texture, so place n uses m_tRank[n-1].
        m_tRank = new UITexture[4];
        m_tRank[0] = Module.ms_TextureManager.FindTexture("Position_1");
        m_tRank[1] = Module.ms_TextureManager.FindTexture("Position_2");
        m_tRank[2] = Module.ms_TextureManager.FindTexture("Position_3");
        m_tRank[3] = Module.ms_TextureManager.FindTexture("Position_4");

        m_cRankPlace = GetElem( ("ID_RANK_PLACE") );
        m_cRankDrivers = (UIStatic) GetElem( ("ID_RANK_DRIVERS") );

        // Both elements start hidden until UpdateRank receives a valid place.
        ResetRank();

    }

    void UpdateRank(int nPlace, int nDriversCnt)
    {
        // Without the place window nothing changes, not even the driver-count label.
        if (m_cRankPlace != null)
        {
            // The rank shows only for places 1 to 4 with more than one driver; place 2 of 5 shows
            // Position_2 and " / 5", while place 5 or a single-driver race hides both.
            if (nPlace > 0 && nPlace <= m_tRank.length && nDriversCnt > 1)
            {
                m_cRankPlace.SetNormalTexture(m_tRank[nPlace - 1]);
                m_cRankPlace.Show();
                if (m_cRankDrivers != null)
                {
                    m_cRankDrivers.SetText(  (" / ")+(nDriversCnt) );
                    m_cRankDrivers.Show();
                }
            }
            else
            {
                ResetRank();
            }
        }
    }

    void ResetRank()
    {
        if (m_cRankPlace != null)
            m_cRankPlace.Hide();
        if (m_cRankDrivers != null)
            m_cRankDrivers.Hide();
    }

    public void SGUpdate()
    {
        super.SGUpdate();

            // Place 0 fails the range check, so every SGUpdate hides the rank.
            UpdateRank(0, 0);
    }

}

//////////////////////////////////////////////////////////////////////////////////////////////////
