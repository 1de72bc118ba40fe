/*
 * Holds one saved set of camera settings as nine strings and converts lists of them to and from a
 * single text line. fromString splits the line on "!" and passes each piece to toFframe, which
 * splits on ";" in a fixed field order; toString and fromFframe write that same order back. Both
 * sides must keep the order: effect, effect text, scene, scene text, correction, white balance,
 * flash, focus, zoom.
 */
package com.sysarex.yourcam;

import java.util.ArrayList;
import java.util.List;

public class Fframe {
	private String effect;
	private String effectTxt;
	private String scene;
	private String sceneTxt;
	private String correction;
	private String whiteBalance;
	private String flash;
	private String focus;
	private String zoom;
	
	Fframe(){}
	
	// Frames are separated by "!", fields within a frame by ";"
	public static List<Fframe> fromString(String s){
		String[] arrs=s.split("!");
		List<Fframe> res=new ArrayList<Fframe>();
		// "".split("!") yields one empty piece, so an empty input is caught here and returns an
		// empty list instead of a list holding null.
		if(!s.equals("")){
			for(String s1:arrs){
				res.add(toFframe(s1));
			}
			return res;
		}
		else return res;
	}
	
	public static String toString(List<Fframe> res){
		String result="";
		if(res.size()!=0){
			for(Fframe f:res){
				// The separator goes only between frames, e.g. two frames give "a;...!b;..." with
				// no leading or trailing "!".
				if(result.length()>0) result+="!";
				result+=fromFframe(f);
			}
			return result;
		}
		else return result;
	}

	public static Fframe toFframe(String s){
		String[]arrs;
		Fframe source=null;
		if(s.length()>0){
			// Needs at least nine fields or this throws ArrayIndexOutOfBoundsException. The limit
			// -1 keeps trailing empty fields, so a frame whose zoom is "" reads back. Values must
			// not contain ";" or "!".
			arrs=s.split(";", -1);
			source=new Fframe();
			source.setEffect(arrs[0]);
			source.setEffectTxt(arrs[1]);
			source.setScene(arrs[2]);
			source.setSceneTxt(arrs[3]);
			source.setCorrection(arrs[4]);
			source.setWhiteBalance(arrs[5]);
			source.setFlash(arrs[6]);
			source.setFocus(arrs[7]);
			source.setZoom(arrs[8]);
		}
		// An empty string gives null; fromString adds such a null to its list for an empty piece
		// between two "!".
		return source;
	}
	
	public static String fromFframe(Fframe source){
		String result="";
		// A null frame is written as an empty string, which toFframe reads back as null. Null
		// fields are written as the text "null".
		if(source!=null){
			result+=source.getEffect()+";"+
					source.getEffectTxt()+";"+
					source.getScene()+";"+
					source.getSceneTxt()+";"+
					source.getCorrection()+";"+
					source.getWhiteBalance()+";"+
					source.getFlash()+";"+
					source.getFocus()+";"+
					source.getZoom();
		}
		return result;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getCorrection() {
		return correction;
	}

	public void setCorrection(String correction) {
		this.correction = correction;
	}

	public String getWhiteBalance() {
		return whiteBalance;
	}

	public void setWhiteBalance(String whiteBalance) {
		this.whiteBalance = whiteBalance;
	}

	public String getFlash() {
		return flash;
	}

	public void setFlash(String flash) {
		this.flash = flash;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

	public String getEffectTxt() {
		return effectTxt;
	}

	public void setEffectTxt(String effectTxt) {
		this.effectTxt = effectTxt;
	}

	public String getSceneTxt() {
		return sceneTxt;
	}

	public void setSceneTxt(String sceneTxt) {
		this.sceneTxt = sceneTxt;
	}
	
	
	
}
