/*
 * Static builders for team-coloured drawables: layered backgrounds, pressed-state selectors for
 * menu items and buttons, a checkbox selector and a plain gradient. Every colour comes from
 * Color.parseColor on a team's string fields, which throws IllegalArgumentException for strings it
 * cannot parse, so those fields must hold values such as #RRGGBB. Nothing is cached: each call
 * creates new drawables, and the background builders decode the pattern bitmap again.
 */
package br.com.lanbelix.fyt.android.ui;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Team;

public class UITeam {
        
    
	/**
	 * Two layers, drawn in array order: the solid team colour at the bottom and the tiled
	 * padrao_suave pattern over it.
	 */
	public static LayerDrawable getSimpleBackground( Team team , Resources resources ) {
		LayerDrawable background = null;
		
		GradientDrawable gradient = new GradientDrawable();
		
		gradient.setDither(false);
		gradient.setFilterBitmap(false);
		gradient.setColor( Color.parseColor( team.primary_color ) );
		
		BitmapDrawable padrao = new BitmapDrawable( resources,BitmapFactory.decodeResource(resources, R.drawable.padrao_suave));
		// REPEAT on both axes tiles the pattern across the whole bounds instead of stretching a
		// single copy.
		padrao.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		padrao.setDither(false);
		padrao.setFilterBitmap(false);
		padrao.setAntiAlias(true);
		
		
		background = new LayerDrawable(new Drawable[]{ gradient, padrao });
		
		return background;
	}
    
    
	public static LayerDrawable getBackground(Team team, Resources resources) {
		LayerDrawable background = null;
		
		GradientDrawable gradient = new GradientDrawable();
		
		gradient.setDither(false);
		gradient.setFilterBitmap(false);
		gradient.setColor(Color.parseColor(team.primary_color));
		
		BitmapDrawable padrao = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.padrao_suave));
		padrao.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		padrao.setDither(false);
		padrao.setFilterBitmap(false);
		padrao.setAntiAlias(true);
		
		// The shield resource id comes from TeamsAndShieldsSelector for the team's object_id.
		// RIGHT gravity draws it as a third, topmost layer at its own size against the right edge.
		BitmapDrawable escudo = new BitmapDrawable( resources , BitmapFactory.decodeResource(resources, TeamsAndShieldsSelector.findShieldTopbar(team.object_id)));
        escudo.setDither(false);
        escudo.setFilterBitmap(false);
        escudo.setAntiAlias(true);
        escudo.setGravity(Gravity.RIGHT);
		
		background = new LayerDrawable(new Drawable[]{gradient, padrao, escudo});
		
		return background;
	}
	
	/**
	 * Builds the same colour and pattern layers as getSimpleBackground, with no shield.
	 */
	public static LayerDrawable getBackgroundCopa(Team team, Resources resources) {
		LayerDrawable background = null;
		GradientDrawable gradient = new GradientDrawable();
		
		gradient.setDither(false);
		gradient.setFilterBitmap(false);
		gradient.setColor(Color.parseColor( team.primary_color) );
		
		BitmapDrawable padrao = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.padrao_suave));
		padrao.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		padrao.setDither(false);
		padrao.setFilterBitmap(false);
		padrao.setAntiAlias(true);
		
        background = new LayerDrawable(new Drawable[]{gradient, padrao});
		
		return background;
	}
	
	public static StateListDrawable getMenuItemSelector( String primaryColor ){
		
		ColorDrawable itemPressed = new ColorDrawable(Color.parseColor(primaryColor));
		
		StateListDrawable stateItem = new StateListDrawable();
		stateItem.addState( new int[]{ android.R.attr.state_pressed }, itemPressed);
		// The empty state set matches any state, so it must be added after the pressed entry,
		// because StateListDrawable uses the first match. The default ColorDrawable is transparent
		// and draws nothing.
		stateItem.addState(new int[]{}, new ColorDrawable() );
		return stateItem;
	}
	
	public static StateListDrawable getMenuItemSelector( Team team ){

		// The pressed colour here is a fixed light grey rather than a team colour.
		ColorDrawable itemPressed = new ColorDrawable( Color.parseColor( "#EBEBEB" ) );
		
		StateListDrawable stateItem = new StateListDrawable();
		stateItem.addState( new int[]{ android.R.attr.state_pressed } , itemPressed );
		stateItem.addState( new int[]{} , new ColorDrawable() );
		
		return stateItem;
	}
	
	public static StateListDrawable getButtonSelector( Team team ){
		StateListDrawable result = new StateListDrawable();

		GradientDrawable active 	= getPressedButtonBackgroundGradient( team );
		GradientDrawable inactive	= getDefaultButtonBackgroundGradient( team );
		
		// The pressed state shows the flat strong colour; every other state falls through to the
		// gradient.
		result.addState( new int[]{ android.R.attr.state_pressed }, active );
		result.addState( new int[]{}, inactive );
		return result;
	}

	private static GradientDrawable getPressedButtonBackgroundGradient( Team team ){
		GradientDrawable gradient = new GradientDrawable();

		gradient.setColor( Color.parseColor( team.primary_gradient_strong ) );
		
		// A 2 px border in the weak colour surrounds the strong fill, with 5 px rounded corners.
		gradient.setStroke( 2 , Color.parseColor( team.primary_gradient_weak ) );
		gradient.setCornerRadius( 5.0f );
		
		return gradient;
	}
	
	private static GradientDrawable getDefaultButtonBackgroundGradient( Team team ){
		
		// BOTTOM_TOP puts the first colour at the bottom, so the gradient runs from weak at the
		// bottom to strong at the top.
		GradientDrawable gradient = new GradientDrawable( Orientation.BOTTOM_TOP , 
				new int[] { 
					Color.parseColor( team.primary_gradient_weak ),
					Color.parseColor( team.primary_gradient_strong )
				} 
		);
		
		gradient.setCornerRadius( 5.0f );		
		return gradient;
	}
	
	
	/**
	 * The icon is layered over a solid rectangle of the given colour, so the icon's transparent
	 * parts show that colour.
	 */
	private static LayerDrawable createIconLayerDrawables( Drawable icon, int color ){
		GradientDrawable gradient = new GradientDrawable();
		
		gradient.setDither(false);
		gradient.setFilterBitmap(false);
		gradient.setColor( color );
		
		return new LayerDrawable(new Drawable[]{gradient, icon});
	}
	
	public static StateListDrawable getCheckSelector( Team team , Resources resources ){
		StateListDrawable result = new StateListDrawable();
		
		int primaryColor = Color.parseColor( team.primary_color );
		
		result.addState( new int[]{ android.R.attr.state_checked } , createIconLayerDrawables( resources.getDrawable( R.drawable.check_on ) , primaryColor ) );
		// The unchecked state shows check_off alone, with no colour layer behind it.
		result.addState( new int[]{} , resources.getDrawable( R.drawable.check_off ) );
		
		return result;
	}
	
	public static GradientDrawable getFirstGradientBackground( Team team ){
		// The reverse of the default button gradient: strong at the bottom, weak at the top.
		return new GradientDrawable( Orientation.BOTTOM_TOP , 
				new int[] { 
					Color.parseColor( team.primary_gradient_strong ),
					Color.parseColor( team.primary_gradient_weak )
				} 
		);
	}
}
