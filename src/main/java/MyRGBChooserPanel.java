import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The UI editor's RGB colour chooser panel, the only panel offered by
 * MyColorChooserComponentFactory. Each of the red, green and blue channels has a slider (0-255)
 * and a label showing its value; moving a slider sets the colour in the selection model, and a
 * change of the model moves the sliders to follow it.
 */
class MyRGBChooserPanel extends AbstractColorChooserPanel implements ChangeListener
{
	static final String[] s_aChannelNames = { "Red", "Green", "Blue" };

	JSlider[]	m_aSliders = new JSlider[3];
	JLabel[]	m_aValues = new JLabel[3];

	/** Set while the controls are moved to the model's colour, so their change events are ignored. */
	boolean		m_bUpdating = false;

	//---------------------------------------------------------------
	protected void buildChooser()
	{
		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets( 2, 4, 2, 4 );
		c.fill = GridBagConstraints.HORIZONTAL;

		for( int i = 0; i < 3; i++ )
		{
			m_aSliders[i] = new JSlider( JSlider.HORIZONTAL, 0, 255, 0 );
			// 255 / 3 = 85, so major ticks fall at 0, 85, 170 and 255; minor ticks every 17 (85 /
			// 5).
			m_aSliders[i].setMajorTickSpacing( 85 );
			m_aSliders[i].setMinorTickSpacing( 17 );
			m_aSliders[i].setPaintTicks( true );
			m_aSliders[i].setPaintLabels( true );
			m_aSliders[i].addChangeListener( this );

			m_aValues[i] = new JLabel( "0" );

			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0.0;
			add( new JLabel( s_aChannelNames[i] ), c );
			c.gridx = 1;
			c.weightx = 1.0;
			add( m_aSliders[i], c );
			c.gridx = 2;
			c.weightx = 0.0;
			add( m_aValues[i], c );
		}
	}

	//---------------------------------------------------------------
	/**
	 * Called when the selection model changes: shows its colour in the controls.
	 */
	public void updateChooser()
	{
		Color cColor = getColorFromModel();
		// updateChooser can run before buildChooser has made the sliders; then there is nothing to
		// show yet.
		if( cColor == null || m_aSliders[0] == null )
			return;

		int[] aValues = { cColor.getRed(), cColor.getGreen(), cColor.getBlue() };
		// setValue fires stateChanged; the flag keeps those events from writing back to the model
		// while the channels are set one by one.
		m_bUpdating = true;
		for( int i = 0; i < 3; i++ )
		{
			m_aSliders[i].setValue( aValues[i] );
			m_aValues[i].setText( String.valueOf( aValues[i] ) );
		}
		m_bUpdating = false;
	}

	//---------------------------------------------------------------
	/**
	 * A slider moved: the new channel value goes to the selection model, keeping the
	 * other two channels and the alpha of the current colour.
	 */
	public void stateChanged( ChangeEvent e )
	{
		// With no model installed yet there is nothing to write to.
		if( m_bUpdating || getColorSelectionModel() == null )
			return;

		Color cOld = getColorFromModel();
		int[] aValues = { cOld.getRed(), cOld.getGreen(), cOld.getBlue() };
		for( int i = 0; i < 3; i++ )
		{
			// Only the moved slider's channel changes; the other two come from the model.
			if( e.getSource() == m_aSliders[i] )
				aValues[i] = m_aSliders[i].getValue();
		}

		Color cNew = new Color( aValues[0], aValues[1], aValues[2], cOld.getAlpha() );
		// Only a real change reaches the model; its change event then calls updateChooser, which
		// refreshes the value labels.
		if( !cNew.equals( cOld ) )
			getColorSelectionModel().setSelectedColor( cNew );
	}

	//---------------------------------------------------------------
	public String getDisplayName()
	{
		return "RGB";
	}

	public Icon getSmallDisplayIcon()
	{
		return null;
	}

	public Icon getLargeDisplayIcon()
	{
		return null;
	}
}
