package app.svga;

import room.RoomCallback;

public interface ListItem extends RoomCallback {
}
