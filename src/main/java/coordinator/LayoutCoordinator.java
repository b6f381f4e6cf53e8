package coordinator;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.galrivia.floatingicon.layouts.FloatingIconLayout;
import com.galrivia.floatingicon.layouts.FloatingIconTrashLayout;
import com.galrivia.floatingicon.services.FloatingIconService;

import prefs.FloatingIconPreferences;
import resources.ViewIds;

/**
 * Joins the floating icon with its trash: the trash shows while the icon is dragged, in its active
 * look while the icon is over it, and dropping the icon there turns the floating icon off.
 */
public class LayoutCoordinator {
    public final FloatingIconService service;
    private FloatingIconTrashLayout trashLayout;

    public LayoutCoordinator(FloatingIconService service) {
        this.service = service;
    }

    public void setTrashLayout(FloatingIconTrashLayout trashLayout) {
        this.trashLayout = trashLayout;
    }

    public void onIconMoved(FloatingIconLayout iconLayout) {
        if (trashLayout == null) {
            return;
        }
        trashLayout.setVisibility(View.VISIBLE);
        if (isOverTrash(iconLayout)) {
            trashLayout.setActiveState();
        } else {
            trashLayout.setInactiveState();
        }
    }

    public void onIconReleased(FloatingIconLayout iconLayout) {
        if (trashLayout == null) {
            return;
        }
        boolean droppedOnTrash = isOverTrash(iconLayout);
        trashLayout.setInactiveState();
        trashLayout.setVisibility(View.GONE);
        if (droppedOnTrash) {
            FloatingIconPreferences.setFloatingIconEnabled(service, false);
            service.removeIcon();
            FloatingIconService.manageIconServiceExistence(service);
        }
    }

    /** True when the icon's window overlaps the trash icon on screen. */
    private boolean isOverTrash(FloatingIconLayout iconLayout) {
        View trashIcon = trashLayout.findViewById(ViewIds.trashIcon);
        WindowManager.LayoutParams params = iconLayout.getViewParams();
        if (trashIcon == null || params == null) {
            return false;
        }
        int[] location = new int[2];
        trashIcon.getLocationOnScreen(location);
        Rect trashRect = new Rect(location[0], location[1],
                location[0] + trashIcon.getWidth(), location[1] + trashIcon.getHeight());
        return Rect.intersects(trashRect, new Rect(params.x, params.y, params.x + params.width, params.y + params.height));
    }
}
