/*
 * Plots a CurveSpline as a line graph in a fixed 300x300 Swing panel and lets the user edit its
 * knots with the mouse or with text fields. paintComponent recomputes scale_x and scale_y from the
 * curve's min/max bounds on every paint. The four coordinate converters and the mouse listener
 * read those scales, so they use the values from the most recent paint. m_iSelectedKnot is shared
 * by the select, refresh and mouse code. The three Swing fields must be assigned, and a curve set
 * through SetCurve, before any knot selection or refresh runs, because they are used without null
 * checks.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphPanel extends JPanel {
    /**
     * Fixed drawing size shared by every instance; its height is also used to flip y between graph
     * and Swing coordinates.
     */
    static Dimension dim = new Dimension( 300, 300 );
    
    /**
     * Shows and edits the selected knot's coordinates; SetSelectedKnotPos reads these fields and
     * RefreshKnotPos writes them.
     */
    JTextField  m_swXKnot;
    JTextField  m_swYKnot;
    JLabel      m_swKnotDesc;
    
    /**
     * Marker colours are picked by index into m_afLastArg, so that array must have at most four
     * entries.
     */
    static final Color[] s_colours = new Color[] {
        new Color( 0, 0, 255 ),
        new Color( 0, 0, 255 ),
        new Color( 0, 255, 0 ),
        new Color( 0, 255, 0 )
    };

    CurveSpline m_curve = null;
    /**
     * -1 means no knot is selected, and RefreshKnotPos then shows N/A.
     */
    int m_iSelectedKnot = -1;
    /**
     * Pixels per curve unit; these stay 1.0 until the first paint with a curve.
     */
    double scale_x = 1.0;
    double scale_y = 1.0;

    GraphPanel() {
        addMouseListener( new GraphMouseListener() );
        
        // The rigid area gives the panel a preferred size of dim.
        add( Box.createRigidArea( dim ) );
    }
    
    /**
     * This is the inverse of _x_to_panel: pixel / scale + minx. With minx -1 and scale_x 100,
     * pixel 150 maps to 0.5.
     */
    float _x_to_graph( int x ) {
        return ( float )( (double)x/scale_x + m_curve.minx );
    }

    float _y_to_graph( int y ) {
        // Swing y grows downward, so y is measured up from the bottom edge. With miny 0 and
        // scale_y 100, pixel 300 maps to 0 and pixel 100 maps to 2.
        return ( float )( (dim.getHeight() - y)/scale_y + m_curve.miny );
    }
    
    int _x_to_panel( float x ) {
        return ( int )( (double)(x - m_curve.minx)*scale_x );
    }
    int _y_to_panel( float y ) {
        // For example, with miny 0 and scale_y 100, y = 1 maps to 300 - 100 = 200 pixels from the
        // top.
        return ( int )( dim.getHeight() - (double)(y - m_curve.miny)*scale_y );
    }
    
    public void paintComponent( Graphics g ) {
        g.clearRect( 0, 0, (int)dim.getWidth(), (int)dim.getHeight() );

        if( m_curve != null ) {
            // Each value is the fraction of the range above zero. With miny -1 and maxy 2, fmid_y
            // is 2/3, so the x axis sits 200 pixels down, which matches _y_to_panel(0). With minx
            // -1 and maxx 2, fmid_x is 2/3, so the y axis sits at 100 pixels.
            float fmid_y = m_curve.maxy / (m_curve.maxy - m_curve.miny)
                , fmid_x = m_curve.maxx / (m_curve.maxx - m_curve.minx);
            
            int mid_y, mid_x;
            // When zero lies outside the open range, the axis is pinned to the top or left edge.
            if( fmid_y > 0 && fmid_y < 1.0 )
                mid_y = (int)(fmid_y * dim.getHeight());
            else
                mid_y = 0;
            if( fmid_x > 0 && fmid_x < 1.0 )
                mid_x = (int)((1-fmid_x) * dim.getWidth());
            else
                mid_x = 0;
            
            scale_x = dim.getWidth()/(m_curve.maxx - m_curve.minx);
            scale_y = dim.getHeight()/(m_curve.maxy - m_curve.miny);
    
            // oldx and oldy hold the previous sample's pixel point, so each drawLine joins
            // consecutive samples.
            int oldx = 0, oldy = 0;
            
            g.setColor( new Color( 255, 0, 0 ) );
            
            // axis
            g.drawLine( 0, mid_y, (int)dim.getWidth(), mid_y );
            g.drawLine( mid_x, 0, mid_x, (int)dim.getHeight() );
            
            // curve itself
            float step = (m_curve.maxx - m_curve.minx)/(m_curve.samples);
            float f, v;
            g.setColor( new Color( 0, 0, 0 ) );
            
            // For example, a range of 0..3 with 30 samples steps by 0.1 and keeps sampling while f
            // <= maxx.
            for( f = m_curve.minx;
                 f <= m_curve.maxx;
                 f += step ) {
                v = m_curve.Sample( f );
                // The first sample seeds the previous point, so the first segment has zero length
                // instead of starting at the panel origin.
                if( f == m_curve.minx ) {
                    oldx = _x_to_panel( f );
                    oldy = _y_to_panel( v );
                }

                // Arguments are evaluated left to right, so the old point is read as the segment
                // start before the assignments store the new point.
                g.drawLine( oldx, oldy, oldx = _x_to_panel( f ), oldy = _y_to_panel( v ));
            }
            
            if( m_curve.GetType() > 0 ) {
                // knots
                CurveSpline s = m_curve;
                // Knots are stored flat as x,y pairs: knot i is at knots[2i] and knots[2i+1].
                for( int i = 0; i < s.n_knots; i++ ) {
                    g.fillOval( _x_to_panel( s.knots[i*2] ) - 3, _y_to_panel( s.knots[i*2 + 1] ) - 3, 6, 6 );
                    // The selected knot gets an extra 10-pixel red ring, then the colour goes back
                    // to black for the remaining knots.
                    if( i == m_iSelectedKnot ) {
                        g.setColor( new Color( 255, 0, 0 ) );
                        g.drawOval( _x_to_panel( s.knots[i*2] ) - 5, _y_to_panel( s.knots[i*2 + 1] ) - 5, 10, 10 );
                        g.setColor( new Color( 0, 0, 0 ) );
                    }
                }
            }
        }
        else {
            // With no curve set, the panel shows a diagonal cross.
            g.drawLine( 0, 0, (int)dim.getWidth(), (int)dim.getHeight() );
            g.drawLine( (int)dim.getWidth(), 0, 0, (int)dim.getHeight() );
        }
        
        // Each m_afLastArg value is drawn as a vertical marker, mapped the same way as
        // _x_to_panel.
        if( m_curve != null && m_curve.m_afLastArg != null ) {
            for( int i = 0; i < m_curve.m_afLastArg.length; i++ ) {
                float val = (float)((m_curve.m_afLastArg[i] - m_curve.minx)*scale_x);

                g.setColor( s_colours[i] );
                g.drawLine( (int)val, 0, (int)val, (int)dim.getHeight() );
            }
        }
    }
    
    /***************************************************************************************
     *                              PUBLIC INTERFACE
     ***************************************************************************************/
    public void SetCurve( Curve curve ) {
        // A Curve that is not a CurveSpline throws ClassCastException here; null is accepted and
        // leaves the selection untouched.
        m_curve = ( CurveSpline )curve;
        
        if( m_curve != null ) {
            m_curve.GetType();
            // A new curve starts with no selection, so the fields show N/A.
            m_iSelectedKnot = -1;
            
            RefreshKnotPos();
        }
    }
    
    void SelectNextKnot() {
        // This steps forward and stops at the last knot, and it clamps a stale index left above
        // the range. With 4 knots: -1 becomes 0, 3 stays 3, 5 becomes 3.
        if( m_iSelectedKnot < m_curve.n_knots - 1 )
            m_iSelectedKnot++;
        else if( m_iSelectedKnot > m_curve.n_knots - 1 )
            m_iSelectedKnot = m_curve.n_knots - 1;
        
        RefreshKnotPos();
    }
    
    void SelectPrevKnot() {
        // This steps back and stops at 0, and an unselected -1 jumps to 0. For example, 2 becomes
        // 1 and 0 stays 0.
        if( m_iSelectedKnot > 0 )
            m_iSelectedKnot--;
        else if( m_iSelectedKnot < 0)
            m_iSelectedKnot = 0;

        RefreshKnotPos();
    }
    
    void SetSelectedKnotPos() {
        if( m_iSelectedKnot >= 0 ) {
            // Float.valueOf throws NumberFormatException on non-numeric text. After the curve
            // stores the new position, the refresh shows that stored value.
            m_curve.SetKnotPos( m_iSelectedKnot, Float.valueOf( m_swXKnot.getText() ).floatValue(), Float.valueOf( m_swYKnot.getText() ).floatValue() );

            RefreshKnotPos();
        }
    }
    
    void RefreshKnotPos() {
        if( m_iSelectedKnot >= 0 ) {
            m_swXKnot.setText( String.valueOf( m_curve.knots[m_iSelectedKnot*2] ) );
            m_swYKnot.setText( String.valueOf( m_curve.knots[m_iSelectedKnot*2+1] ) );
            // The label shows the index and the last index, so the third of five knots reads
            // "2/4".
            m_swKnotDesc.setText( new StringBuffer( String.valueOf( m_iSelectedKnot) ).append( "/" ).append( String.valueOf( m_curve.n_knots - 1 ) ).toString() );
        }
        else {
            m_swXKnot.setText( "N/A" );
            m_swYKnot.setText( "N/A" );
            m_swKnotDesc.setText( "N/A" );
        }
    }
    
    class GraphMouseListener implements MouseListener {
        /**
         * Index of the knot grabbed on press, or -1 when release should move nothing.
         */
        int knot = -1;
        
        public void mouseClicked( MouseEvent e ) {
        }
        public void mouseReleased( MouseEvent e ) {
            // Release drops the grabbed knot at the release point in graph coordinates.
            if( knot > -1 )
                m_curve.SetKnotPos( knot, _x_to_graph( e.getPoint().x ), _y_to_graph( e.getPoint().y ) );

            RefreshKnotPos();
        }
        public void mouseEntered( MouseEvent e ) {
        }
        public void mouseExited( MouseEvent e ) {
        }
        public void mousePressed( MouseEvent e ) {
            double x = _x_to_graph( e.getPoint().x ),
                   y = _y_to_graph( e.getPoint().y );
            
            knot = m_curve.GetClosestKnot( x, y );
            // Graph differences are multiplied by the scales to give pixels. For example, 0.02
            // units at scale 100 is 2 pixels.
            double d1 = (m_curve.knots[ knot*2 ] - x)*scale_x, d2 = (m_curve.knots[ knot*2 + 1 ] - y)*scale_y;
        
            float dist = (float)Math.sqrt( d1*d1 + d2*d2 );
            
            GameObject.LogLine( new StringBuffer( "dist: " ).append( dist ).append( " (d1: " ).append( d1 ).append( " d2: " ).append( d2 ).toString() );
            
            // Left button: with shift held, a knot is added at the press point. Otherwise, a press
            // within 5 pixels selects and grabs the nearest knot, so the release drags it.
            if( ( e.getModifiers() & MouseEvent.BUTTON1_MASK ) > 0 ) {
                GameObject.LogLine( new StringBuffer( "add/move " ).append( knot ).toString() );
                
                // add knot
                if( e.isShiftDown() ) {
                    // Cleared so the following release does not move an existing knot onto the new
                    // one.
                    knot = -1;
                    m_curve.AddKnot( (float)x, (float)y );
                }
                else if( dist < 5.0 ) {
                    m_iSelectedKnot = knot;
                }
                else
                    knot = -1;
            }
            else if( ( e.getModifiers() & MouseEvent.BUTTON3_MASK ) > 0 ) {
                GameObject.LogLine( new StringBuffer( "delete knot " ).append( knot ).toString() );
                
                // Right button: only a press within 5 pixels deletes the nearest knot, and nothing
                // stays grabbed either way.
                if( dist < 5.0 ) {
                    m_curve.DeleteKnot( knot );
                    knot = -1;
                }
                else
                    knot = -1;
            }
            else
                knot = -1;
        }
    }

}
