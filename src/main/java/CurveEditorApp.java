class CurveEditorApp extends SwApplicationCE
{
	Module m_module = null;

	public void CreateMainFrame()
	{
		m_cMainFrame = new CEMainFrame(m_sTitle);
	}
	
	public void Initialize()
	{
    // The title must be set before super.Initialize uses it.
    SetAppTitle("Curve Editor");
		super.Initialize();
	}

	void Run()
	{
		PreInitialize();
		// The window size is set before Initialize builds the frame.
		SetSizeMainFarame(400, 450);
		Initialize();
	}

	void SetModule(Module module)
	{
		m_module = module;
	}
}
