//////////////////////////////////////////////////////////////////////////////////////////////////
// HUDRaceStarter
//////////////////////////////////////////////////////////////////////////////////////////////////
        public abstract class HUDRaceStarter extends HUDMap
{
        UIWindow    m_cStarter = null;


        /**
         * Six static start-light frames shared by all instances, each built with the same size
         * arguments and differing only in file.
         */
        static UITexture _TEX_STARTER_0 = new UITexture("Start00.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);
        static UITexture _TEX_STARTER_1 = new UITexture("Start01.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);
        static UITexture _TEX_STARTER_2 = new UITexture("Start02.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);
        static UITexture _TEX_STARTER_3 = new UITexture("Start03.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);
        static UITexture _TEX_STARTER_4 = new UITexture("Start04.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);
        static UITexture _TEX_STARTER_5 = new UITexture("Start05.dds", 128.0f, 128.0f, 0.0f, 0.0f, 128.0f, 128.0f);

    public void OnInit()
    {
        super.OnInit();
    }

    /**
     * A null texture hides the starter window and any other texture shows it; the texture is
     * assigned in both cases.
     */
    public void SetStarter(UITexture cTex)
    {
        if (cTex != null)
            m_cStarter.Show();
        else
            m_cStarter.Hide();

        m_cStarter.SetNormalTexture(cTex);
    }


    public void Init(TrackModule _Track, boolean bSpectator)
    {
        super.Init(_Track, bSpectator);

        // ID_START_MACHINE must exist, because Init, SetStarter and SGUpdate all dereference
        // m_cStarter without a null check.
        this.m_cStarter = GetElem("ID_START_MACHINE");
        m_cStarter.Hide();
    }

        public void SGUpdate()
    {
        super.SGUpdate();

            // Each SGUpdate hides the starter again until SetStarter supplies a texture.
            this.m_cStarter.Hide();
    }

}

//////////////////////////////////////////////////////////////////////////////////////////////////
