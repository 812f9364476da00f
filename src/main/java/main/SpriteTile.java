/*
 * Draws tile images through an Animation looked up by animationId, scaling region coordinates
 * given in tiles by Config.tileSize.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class SpriteTile extends ItemType {

    public short imageIndex;
    public short actionId;
    public short animationId;

    /**
     * When actionId equals the animation's first region index, that region is cut straight from
     * the image with the given transform. Otherwise drawing is left to the animation's drawFrame,
     * and the transform is not used.
     */
    public final void drawSprite(Graphics g, int x, int y, int transform, int anchor) {
        Animation item = (Animation) ItemTable.getItem(animationId);
        if (actionId == item.regionIndices[0]) {
            Region region = ItemTable.regions[item.regionIndices[0]];
            g.drawRegion(ItemTable.getItem(imageIndex).image, region.x * Config.tileSize, region.y * Config.tileSize, region.width * Config.tileSize, region.height * Config.tileSize, transform, x, y, anchor);
        } else {
            item.drawFrame(g, x, y, anchor);
        }
    }

    public final void paintTile(Graphics g, int tileIndex, int px, int py, int anchor) {
        Animation anim = (Animation) ItemTable.getItem(animationId);
        Region region = ItemTable.regions[anim.regionIndices[tileIndex]];
        // With the centre anchor, x is mirrored: an offset of 2 and a width of 3 tiles of size t
        // give px + 2t - (4t + 3t) = px - 5t.
        ItemTable.drawTile(g, imageIndex, region.x, region.y, region.width, region.height, px + anim.offsetX[tileIndex] * Config.tileSize - (anchor == Place.anchorCenter ? (anim.offsetX[tileIndex] * Config.tileSize << 1) + region.width * Config.tileSize : 0), py + anim.offsetY[tileIndex] * Config.tileSize, anchor, 0);
    }
}
