class CurveEditorApp extends SwApplicationCE
{
	Module m_module = null;

	public void CreateMainFrame()
	{
		m_cMainFrame = new CEMainFrame(m_sTitle);
	}
	
	public void Initialize()
	{
		super.Initialize();
	}

	void Run()
	{
		// The title must be set before PreInitialize builds the frame with it.
		SetAppTitle("Curve Editor");
		PreInitialize();
		// The window size is set before Initialize builds the frame.
		SetSizeMainFrame(400, 450);
		Initialize();
	}

	void SetModule(Module module)
	{
		m_module = module;
	}
}
