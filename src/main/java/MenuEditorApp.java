class MenuEditorApp extends SwApplication
{
	Module m_module=null;

	public void CreateMainFrame ()
	{
		// The frame is built with m_sTitle, so SetAppTitle must run earlier, as in Run.
		SwApplication.m_cMainFrame = new UIEMainFrame (m_sTitle);
	}

	public void Initialize ()
	{
		super.Initialize ();
	};

	void Run ()
	{
		// The title must be set before PreInitialize builds the frame with it.
		SetAppTitle ("UI Editor");
		// The frame size is set between PreInitialize and Initialize.
		PreInitialize ();
		SetSizeMainFrame(400,450);

		Initialize ();
	}

	void SetModule (Module module)
	{
		m_module= module;
		((UIEMainFrame)GetMainFrame()).SetModule (m_module);
	}

	void SetInterface(UserInterface cInter)
	{
		((UIEMainFrame)GetMainFrame()).SetInterface (cInter);

	};
};
