/*
 * Axis-aligned box used for overlap and point-inside tests, with position and size read
 * differently per method. collides and containsCamara treat (x, y, z) as the minimum corner. Both
 * contains methods treat x and z as the centre and y as the bottom face. Point arrays are packed
 * x, y, z triples.
 */
package com.bradetec.planemountains3d;

public class BoundingBox {

	float x;
	float y;
	float z;
	float width;
	float height;
	float depth;
	
	public BoundingBox(float x, float y, float z, float width, float height, float depth)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}
	
	public boolean collides(BoundingBox bound)
	{
		// Each axis is checked with strict inequalities, so boxes that only touch do not collide;
		// e.g. x=0, width=2 against x=2, width=2 fails on 0+2 > 2.
		if (x < bound.x + bound.width &&
				x + width > bound.x &&
				y < bound.y + bound.height &&
				y + height > bound.y &&
				z < bound.z + bound.depth &&
				z + depth > bound.z)
		{
			return true;
		}
		return false;
	}

	public boolean contains(float x,float y,float z)
	{
		if (x < this.x + this.width*0.5f && x > this.x - this.width*0.5f &&
			y < this.y + this.height && y > this.y &&
			z < this.z + this.depth*0.5f && z > this.z - this.depth*0.5f)
		{
			return true;
		}
		return false;
	}

	public boolean contains(float points[])
	{
		// Returns true at the first triple found inside; the length is expected to be a multiple
		// of 3.
		for(int n=0;n<points.length;n+=3)
			if (points[n] < this.x + this.width*0.5f && points[n] > this.x - this.width*0.5f &&
				points[n+1] < this.y + this.height && points[n+1] > this.y &&
				points[n+2] < this.z + this.depth*0.5f && points[n+2] > this.z - this.depth*0.5f)
			{
				return true;
			}
		return false;
	}

	public boolean containsCamara(float points[],float reducY)
	{
		for(int n=0;n<points.length;n+=3)
			if (points[n] < this.x + this.width && points[n] > this.x &&
				points[n+1] < this.y + this.height + reducY && points[n+1] > this.y &&
				points[n+2] < this.z + this.depth && points[n+2] > this.z)
			{
				return true;
			}
		return false;
	}

	public void scale(float x)
	{
		// Position and size share the factor, so the box scales about the origin.
		this.x*=x;
		this.y*=x;
		this.z*=x;
		this.width*=x;
		this.height*=x;
		this.depth*=x;
	}
	
	public String toString()
	{
		return "x="+this.x+", y="+this.y+", z="+this.z+", w="+this.width+", h="+this.height+", d="+this.depth;
	}
}
