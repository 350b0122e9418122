package src.logical;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Outline of the loaded profile, kept as an integer java.awt.Polygon.
 */
public class Profil {
	
	private Polygon profile;
	public boolean loaded = false;
	
    public Profil(){
        profile = new Polygon();
        loaded=load("zz");
    }
    
    /**
     * Uses Polygon's even-odd insideness rule; an empty polygon contains no point.
     */
    public boolean contains(double x,double y){
        return profile.contains(x,y);
    }
    
    /**
     * Each line must hold two space-separated integers, x then y; blank lines are skipped. Points
     * are appended to the existing polygon, so calling load twice joins both outlines into one.
     * Returns false when the file cannot be read.
     */
    public boolean load(String newProfile){
        try (BufferedReader in=new BufferedReader(new InputStreamReader (new FileInputStream(newProfile)))) {
			
            while(in.ready()){
                String liniaWe=in.readLine();
                StringTokenizer tokenizer = new StringTokenizer( liniaWe," ");
                if(!tokenizer.hasMoreTokens()) continue; // pusta linia
				
                int x=Integer.parseInt(tokenizer.nextToken());
                int y=Integer.parseInt(tokenizer.nextToken());
                profile.addPoint(x,y);
            }
			
        } catch (IOException e) { return false; }
		
        return true;
    }
    
    /**
     * An empty polygon gives an empty rectangle at the origin.
     */
    public Rectangle getRectangle(){
        return profile.getBounds();
    }
}
