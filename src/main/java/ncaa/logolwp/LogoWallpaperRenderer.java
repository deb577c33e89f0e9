/*
 * Draws an OpenGL ES 2.0 live wallpaper: a school logo mesh over an animated ray background, with
 * touch trails, tilt that follows home-screen scrolling, and optional looping music. Preference
 * changes and setSchool only raise flags (needsReload, needsRedraw, meshChanged,
 * backgroundChanged). onDrawFrame acts on them by reloading resources and re-baking the tinted
 * sprite into baseTarget. Each frame then draws into the quarter-size glowTarget, runs the rays
 * shader from it into raysTarget, draws the logo, and lays baseTarget and raysTarget over it. In
 * preview it also fades an overlay out. Framebuffers are created on surface creation and change,
 * and released in destroy.
 */
package ncaa.logolwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;

import valrarix._engine30.Camera;
import valrarix._engine30.Color2;
import valrarix._engine30.FrameBuffer;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL20;
import valrarix._engine30.GLSurface;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Renderable;
import valrarix._engine30.ResourceHelper;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.Utility;
import valrarix._engine30.Vector3;
import twothumbz.ncaa.logolwptj.R;

public final class LogoWallpaperRenderer extends GLSurface
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	/* Stats */
	float rayTimer;
	/**
	 * Running animation time that drives the wobble of the ray source. It stops growing while
	 * freeze forces elapsed to zero.
	 */
	private float elapsedTime;

	/* Options */
	private String meshName;
	/**
	 * Starts as "nobody" so the first real school passed to setSchool counts as a change.
	 */
	private String schoolId = "nobody";
	/**
	 * Starts as "nobody" so the preference read in the constructor normally counts as a change and
	 * sets up rayTag, lightMode and the texture names.
	 */
	private String background = "nobody";

	/* Resources */
	private String logoName;
	/**
	 * Derived from background in reloadResources with the suffixes _ray, _s and _v. The old names
	 * are unloaded first.
	 */
	private String rayTexture;
	private String spriteTexture;
	private String vectorTexture;

	/**
	 * Names the tag in bg_mesh whose position is the source of the rays.
	 */
	private String rayTag;

	/**
	 * Size factor for touch trails, computed as 0.40 × pref_trail / 10. The default "5.0" gives
	 * 0.2, and 0 turns trail drawing off.
	 */
	private float trailStrength;
	private boolean meshChanged;
	private boolean backgroundChanged;
	private boolean musicEnabled = true;
	private boolean lightMode;
	/**
	 * Starts true so updateMusic builds the player without starting it until onResume.
	 */
	private boolean paused = true;

	/* Constants */
	public static final Vector3 logoPosition
		= new Vector3(35.0f, -50.0f, 25.0f);

	public static final Color2 textColor
		= Color2.fromRgba8(215, 215, 215, 255);

	public static final Color2 outlineColor
		= Color2.fromRgba8(215, 215, 215, 255);

	/**
	 * Static scratch shared by every instance. updateCamera leaves the camera position in it, and
	 * drawLogo reads it afterwards, so drawLogo must follow updateCamera.
	 */
	private static Vector3 tempVector = new Vector3();

	/* Framebuffers */
	private FrameBuffer baseTarget;
	/**
	 * Both are a quarter of the surface size and are rebuilt on every surface change.
	 */
	private FrameBuffer glowTarget;
	private FrameBuffer raysTarget;

	/* Background music */
	private MediaPlayer music;
	/**
	 * 0 means the school has no track. updateMusic then releases any player.
	 */
	private int musicResId;

	/* Touch events */
	private int touchIndex;
	/**
	 * frameTimer.time of the previous ACTION_DOWN. A new down less than 300 later toggles the
	 * music.
	 */
	private long lastTapTime;

	/* Freeze animation */
	private boolean freeze;

	/* Screen effects */
	private float rayOffsetX;
	/**
	 * Random offsets from 0 to 0.5, picked once per light-mode pulse and sent to the ray and
	 * lightning shaders.
	 */
	private float rayOffsetY;

	public LogoWallpaperRenderer() {
		TeamColors.initTeams();

		Context context = ResourceHelper.getContext();
		SharedPreferences preferences
			= context.getSharedPreferences("WallpaperPrefs", PrefsConstants.prefsMode);
		preferences.registerOnSharedPreferenceChangeListener(this);
		// An empty key is not "pref_school", so this reads the background, the music switch and
		// the trail strength once at startup.
		onSharedPreferenceChanged(preferences, "");

		// All 35 particle slots are allocated up front, so onTouch and drawBackground never meet a
		// null slot.
		for (int n = 0; n < touchParticles.length; ++n) {
			touchParticles[n] = new Vector3();
		}

		screenCamera.getViewMatrix().loadIdentity();
		screenCamera.getProjectionMatrix().loadIdentity();

		orthoCamera.getViewMatrix().loadIdentity();
	}

	/**
	 * Does nothing unless the stored background differs from the current one. On a change it flags
	 * the textures for reloadResources and sets rayTag. lightMode is on only for the value
	 * "light".
	 */
	private void applyBackground(SharedPreferences preferences) {
		final String desiredBackground = preferences
			.getString("pref_bg",
					ResourceHelper.getString(R.string.pref_bg_default));
		
		if (!desiredBackground.contentEquals(background)) {
			background = desiredBackground;
			backgroundChanged = true;

			rayTag = "tag_rays_" + background;

			lightMode = (background.equals("light"));
		}
	}

	/**
	 * Pixel coordinates become normalized screen coordinates. z = 1 serves as the particle's life:
	 * drawBackground lowers it by elapsed each frame and skips it once it reaches 0, so a mark
	 * fades over about one second.
	 */
	private void setTouchPoint(Vector3 v, float x, float y) {
		v.x = Utility.toNormalizedX(x, getWidth());
		v.y = Utility.toNormalizedY(y, getHeight());
		v.z = 1.0f;
	}

	/**
	 * Current flash brightness. drawBackground and drawLogoGlow read it only in light mode.
	 */
	float pulseLevel = 0.0f;
	boolean pulseActive = false;

	/* Brightness of a lightning flash over its duration */
	private float[] pulseCurve = {
		0.0f, 1.0f, 0.65f, 1.0f, 0.9f, 0.6f, 0.45f, 0.225f, 0.125f, 0.0f
	};

	private float pulseDuration = 1.5f;

	/**
	 * Advances only while a pulse is active, and only drawLogoGlow calls it in light mode, so it
	 * runs once per frame. Halfway through, rayTimer 0.75 samples the curve at 0.5. Once rayTimer
	 * passes 1.5 the pulse ends and the timer goes back to 0.
	 */
	private void updatePulse(float elapsed) {
		if (pulseActive) {
			rayTimer += elapsed;
			pulseLevel = Utility.sampleCurve(rayTimer / pulseDuration, pulseCurve, true);
			if (rayTimer > pulseDuration) {
				pulseActive = false;
				rayTimer = 0.0f;
			}
		}
	}

	/**
	 * Seconds left on the preview overlay. onSurfaceCreated resets it to 3.
	 */
	private float flashTime = 3.0f;

	/* Fades out the "legal" overlay during the first seconds */
	private void drawFlash(float elapsed) {
		// Outside preview, or once the time is used up, nothing is drawn.
		if (isPreview() && flashTime > 0.0f) {
			flashTime -= elapsed;
		} else return;

		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GL20.gl.glCullFace(GLES20.GL_FRONT);

		Graphics.setCamera(orthoCamera);
		Graphics.loadIdentity();

		final float scaleX = 0.35f;
		final float scaleY = 0.125f;
		final float y = -0.73f;
		Graphics.scale(scaleX, scaleY, 1.0f);
		Graphics.translate(0.0f, y, 0.0f);
		ShaderProgram shader = Graphics.shaders.get("tint");
		Graphics.useShader(shader);

		// Alpha holds at 1 until the last second, then follows the remaining time. With 0.4 s
		// left, alpha is 0.4. All four channels are scaled to match the premultiplied blend set
		// above.
		final float flashAlpha = (flashTime > 1.0f)?(1.0f):(flashTime);
		shader.setUniform4f(42, flashAlpha, flashAlpha, flashAlpha, flashAlpha);
		shader.setUniform1i(15, 0);
		Graphics.textures.bind("legal");
		Graphics.draw(Graphics.meshes.get("plane_rendertarget"));

		// Culling goes back to back faces because every other pass draws with it.
		GL20.gl.glCullFace(GLES20.GL_BACK);
	}

	private void drawBackground(float elapsed) {
		// The noise scrolls a full unit every 15 seconds and wraps to stay in [0, 1).
		rayNoiseOffset.y += elapsed / 15.0f;
		if (rayNoiseOffset.y >= 1.0f) {
			rayNoiseOffset.y -= 1.0f;
		}

		// Clears depth in the quarter-size glow target. The logo mesh is drawn there in black
		// before the ray background.
		Graphics.bindTarget(glowTarget, GLES20.GL_DEPTH_BUFFER_BIT, true);
		Graphics.useShader(Graphics.shaders.get("black"));
		Graphics.loadIdentity();
		Graphics.draw(Graphics.meshes.get("mesh_" + schoolId));
		ShaderProgram shader = Graphics.shaders.get("rays_bg");
		Graphics.useShader(shader);
		shader.setUniform1i(15, 0);
		Graphics.textures.bind(rayTexture);
		shader.setUniform1i(20, 1);
		Graphics.textures.bind("ray_noise");
		shader.setUniformVector(33, rayNoiseOffset);

		// In light mode the rays follow the flash brightness and the random offset. Otherwise they
		// are fully lit and centred.
		if (lightMode) {
			shader.setUniform4f(42, pulseLevel, pulseLevel, pulseLevel, pulseLevel);
			shader.setUniform3f(32, rayOffsetX, rayOffsetY, 0.5f);
		} else {
			shader.setUniform4f(42, 1.0f, 1.0f, 1.0f, 1.0f);
			shader.setUniform3f(32, 0.0f, 0.0f, 1.0f);
		}

		Graphics.draw(Graphics.meshes.get("bg_mesh"));

		elapsedTime += elapsed;
		// logoOffsetCurrent is scratch here: it takes the tag position, and drawLogo overwrites it
		// with logoPosition later in the frame.
		Graphics.meshes.get("bg_mesh").findTag(rayTag).getPosition(logoOffsetCurrent, 0);

		// The point is carried in a Color2 with red, green, blue and alpha used as x, y, z and w,
		// where w = 1. The source then sways by ±5 on x (period 4π s) and ±3 on z (period 8π s).
		rayPosition.setRgb(logoOffsetCurrent, 1.0f);
		rayPosition.red += 5.0f * (float)Math.cos(elapsedTime / 2.0f);
		rayPosition.blue += 3.0f * (float)Math.sin(elapsedTime / 4.0f);

		/* Project the ray source to screen space (perspective divide) */
		Graphics.project(rayScreen, rayPosition);
		// Dividing by w gives normalized device coordinates, from -1 to 1, which drawRays remaps
		// to texture space.
		rayScreen.divide(rayScreen.alpha);

		if (trailStrength != 0.0f) {
			GL20.gl.glEnable(GLES20.GL_BLEND);
			GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
			// Trails add light without writing depth, so they never block each other or later
			// passes.
			GL20.gl.glDepthMask(false);

			Graphics.setCamera(screenCamera);

			ShaderProgram tint = Graphics.shaders.get("tint");
			Graphics.useShader(tint);
			tint.setUniform1i(15, 0);
			Graphics.textures.bind("touch");
			Renderable renderable = Graphics.meshes.get("plane_2x2");

			for (int n = 0; n < touchParticles.length; ++n) {
				Vector3 pos = touchParticles[n];
				if (pos.z <= 0.0f) continue;

				Graphics.loadIdentity();
				// Size shrinks as life runs out. With trailStrength 0.2 and z 1, size is 0.2 and
				// opacity is saturate(0.5) = 0.5. Scaling is corrected by the aspect ratio for the
				// orientation.
				final float size = trailStrength * pos.z;
				if (isPortrait()) {
					Graphics.scale(size, size * getAspectRatio(), size);
				} else {
					Graphics.scale(size, size / getAspectRatio(), size);
				}
				Graphics.translate(pos.x, pos.y, 0.9f);

				final float opacity = Utility.saturate(pos.z / 2.0f);
				tint.setUniform4f(42, opacity, opacity, opacity, opacity);
				Graphics.draw(renderable);

				pos.z -= elapsed;
			}

			GL20.gl.glDepthMask(true);
			GL20.gl.glDisable(GLES20.GL_BLEND);
		}
	}

	private void drawRays(float elapsed) {
		// The rays shader reads glowTarget and writes into raysTarget. The source moves from NDC
		// to texture coordinates by ×0.5 + 0.5, so 0.2 becomes 0.6.
		Graphics.bindTarget(raysTarget, 0, true);
		ShaderProgram shader = Graphics.shaders.get("rays");
		Graphics.useShader(shader);
		shader.setUniform3f(32, rayScreen.red * 0.5f + 0.5f,
				rayScreen.green * 0.5f + 0.5f, 1.0f);
		shader.setUniform4f(42, 1.0f, 1.0f, 1.0f, 1.0f);

		final float blurRadius = 0.125f;
		shader.setUniform1f(37, blurRadius);

		shader.setUniform1i(15, 0);

		glowTarget.bindTexture();
		Graphics.loadIdentity();
		Graphics.setCamera(screenCamera);

		Graphics.draw(Graphics.meshes.get("plane_2x2"));
		// Rebinds the default framebuffer with a depth clear for the logo pass that follows.
		Graphics.bindTarget(null, GLES20.GL_DEPTH_BUFFER_BIT, true);
	}

	/**
	 * Eases tilt toward its target by elapsed × 2 × tiltSpeed of the gap. At 30 fps that is 1/15
	 * of the gap per frame. The eye sits 12 units out on -y (z = 3 in landscape) and turns about z
	 * from -inner to +inner as tilt goes from 0 to 1. In portrait, tilt 0.5 gives 0° and tilt 1
	 * gives 35°.
	 */
	private void updateCamera(float elapsed) {
		final float fieldOfView;
		final float fieldOfViewInner;
		if (isLandscape()) {
			fieldOfView = 45.0f;
			fieldOfViewInner = 18.0f;
		} else {
			fieldOfView = 65.0f;
			fieldOfViewInner = 35.0f;
		}

		tiltValue += elapsed * 2.0f * tiltSpeed * (tiltTarget - tiltValue);
		tempVector.set(0.0f, -12.0f, 0.0f);
		if (isLandscape()) {
			tempVector.set(0.0f, -12.0f, 3.0f);
		}
		tempVector.rotateZ(-fieldOfViewInner + (fieldOfViewInner * 2.0f) * tiltValue);

		perspective.lookAt(
				tempVector.x, tempVector.y, tempVector.z,
				0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f);
		perspective.setPerspective(fieldOfView, 1.0f, 2000.0f);
		Graphics.setCamera(perspective);
	}

	/**
	 * Builds the looping player lazily and starts it only when not paused. A disabled switch or a
	 * missing track releases any player.
	 */
	private void updateMusic() {
		if (musicEnabled && musicResId != 0) {
			if (music == null) {
				music = MediaPlayer.create(ResourceHelper.getContext(), musicResId);
				music.setLooping(true);
			}

			if (!paused) {
				music.start();
			}
		} else {
			if (music != null) {
				music.release();
				music = null;
			}
		}
	}

	private void randomizeRays() {
		// A tap during a running flash does not restart it or move the offsets.
		if (lightMode && !pulseActive) {
			rayOffsetX = RandomUtil.range(0.0f, 0.5f);
			rayOffsetY = RandomUtil.range(0.0f, 0.5f);
			pulseActive = true;
		}
	}

	private void checkReload() {
		if (needsReload) {
			reloadResources();
		}
	}

	/**
	 * Lays raysTarget over the scene as a full-screen quad. Blending uses the ONE, ONE function
	 * set in onDrawFrame. Depth testing is off so the quad is not rejected by the logo's depth.
	 */
	private void drawOverlay() {
		Graphics.loadIdentity();
		Graphics.setCamera(screenCamera);
		ShaderProgram shader = Graphics.shaders.get("simple");
		Graphics.useShader(shader);
		shader.setUniform1i(15, 0);
		raysTarget.bindTexture();
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glDisable(GLES20.GL_DEPTH_TEST);
		Graphics.draw(Graphics.meshes.get("plane_2x2"));
		GL20.gl.glEnable(GLES20.GL_DEPTH_TEST);
		GL20.gl.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * Old names are unloaded before new ones are derived from schoolId and background. Everything
	 * is then loaded by its current name, and needsReload is cleared last.
	 */
	private void reloadResources() {
		if (meshChanged) {
			Graphics.textures.unload(logoName);

			meshName = "mesh_" + schoolId;
			logoName = "logo_" + schoolId;

			meshChanged = false;
		}

		if (backgroundChanged) {
			Graphics.textures.unload(spriteTexture);
			Graphics.textures.unload(vectorTexture);
			Graphics.textures.unload(rayTexture);

			spriteTexture = background + "_s";
			vectorTexture = background + "_v";
			rayTexture = background + "_ray";

			backgroundChanged = false;
		}

		Graphics.textures.loadWithOptions(logoName, false, true);
		Graphics.meshes.load(meshName);
		Graphics.textures.load(spriteTexture);
		Graphics.textures.load(vectorTexture);
		Graphics.textures.load(rayTexture);
		Graphics.meshes.load("bg_mesh");
		Graphics.meshes.load("plane_rendertarget");
		Graphics.textures.loadWithOptions("legal", false, true);

		needsReload = false;
	}

	/**
	 * Unregisters the listener and frees the player and framebuffers before the base class shuts
	 * down.
	 */
	@Override
	public void destroy() {
		Context context = ResourceHelper.getContext();
		SharedPreferences preferences
			= context.getSharedPreferences("WallpaperPrefs",
					PrefsConstants.prefsMode);
		preferences.unregisterOnSharedPreferenceChangeListener(this);

		if (music != null) {
			music.release();
			music = null;
		}

		if (baseTarget != null) {
			baseTarget.release();
		}

		if (glowTarget != null) {
			glowTarget.release();
		}

		if (raysTarget != null) {
			raysTarget.release();
		}

		super.destroy();
	}

	@Override
	public void setOffset(float x, float y) {
		super.setOffset(x, y);
		// The horizontal wallpaper offset becomes the tilt target that updateCamera eases toward.
		tiltTarget = x;
	}

	/**
	 * Every touch event, not just a down, may start a light-mode pulse and stamps a trail
	 * particle.
	 */
	@Override
	public void onTouch(float x, float y, int type) {
		/* Double tap toggles music */
		if (type == MotionEvent.ACTION_DOWN) {
			long time = frameTimer.time;
			if (time - lastTapTime < 300) {
				toggleMusic();
			}
			lastTapTime = time;
		}

		randomizeRays();

		setTouchPoint(touchParticles[touchIndex], x, y);
		// The 35 slots form a ring, and the oldest mark is overwritten.
		touchIndex = (touchIndex + 1) % touchParticles.length;
	}

	public void setSchool(String school) {
		// TextUtils.equals accepts null. An unchanged school does nothing.
		if (!TextUtils.equals(school, schoolId)) {
			schoolId = school;

			meshChanged = true;

			if (music != null) {
				music.release();
				music = null;
			}

			// The track is looked up as a raw resource named by the school's preference key.
			musicResId = ResourceHelper.getIdentifier(WallpaperSettings.toPrefKey(schoolId), "raw");
			updateMusic();

			needsReload = true;
			needsRedraw = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set before pausing so a later updateMusic does not restart playback while hidden.
		paused = true;

		/* Pause music */
		if (musicEnabled && music != null) {
			music.pause();
		}
	}

	/**
	 * Draws the baked baseTarget through bg_mesh. In light mode it uses the lightning shader and
	 * moves the flash pulse forward.
	 */
	public void drawLogoGlow(float elapsed) {
		Graphics.loadIdentity();

		ShaderProgram shader;
		if (lightMode) {
			shader = Graphics.shaders.get("lightning");
		} else {
			shader = Graphics.shaders.get("simple");
		}

		Graphics.useShader(shader);

		shader.setUniform1i(15, 0);

		baseTarget.bindTexture();

		if (lightMode) {
			updatePulse(elapsed);
			shader.setUniform4f(42, pulseLevel, pulseLevel, pulseLevel, pulseLevel);
			shader.setUniform3f(33, rayOffsetX, rayOffsetY, 0.0f);
		}

		Graphics.draw(Graphics.meshes.get("bg_mesh"));
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		updateMusic();
	}

	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();

		Graphics.shaders.create("simple", "simple_vs", "simple_ps");

		Graphics.shaders.create("tint", "simple_vs", "tint_ps");

		Graphics.shaders.create("logo", "logo_vs", "logo_ps");

		Graphics.shaders.create("black", "depth_vs", "black_ps");

		Graphics.shaders.create("rays_bg", "rays_bg_vs", "rays_bg_ps");

		Graphics.shaders.create("rays", "simple_vs", "rays_ps");

		Graphics.shaders.create("lightning", "lightning_vs", "lightning_ps");

		Graphics.shaders.create("huetint", "huetint_vs", "huetint_ps");

		GL20.gl.glEnable(GLES20.GL_CULL_FACE);
		GL20.gl.glEnable(GLES20.GL_DEPTH_TEST);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

		GL20.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// baseTarget stays 1024×1024 whatever the screen size.
		baseTarget = new FrameBuffer(1024, 1024, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA);

		flashTime = 3.0f;

		// A new surface means new GL resources, so everything is reloaded and baseTarget re-baked
		// on the next frame.
		needsReload = true;
		needsRedraw = true;
	}

	@Override
	public void onDrawFrame() {
		frameTimer.update();
		float elapsed = frameTimer.delta;
		// Freezing zeroes the time step, so animations stop while frames keep drawing.
		if (freeze) {
			elapsed = 0.0f;
		}

		checkReload();

		/* Disable alpha blending */
		GL20.gl.glDisable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

		drawHueTint();

		// Runs again below with zero elapsed so tilt does not advance twice. This also brings back
		// the perspective camera after the screen-space passes.
		updateCamera(elapsed);
		drawBackground(elapsed);
		drawRays(elapsed);
		updateCamera(0.0f);
		drawLogo();
		drawLogoGlow(elapsed);
		drawOverlay();
		drawFlash(elapsed);
	}

	@Override
	public float getFrameRate() {
		return 30.0f;
	}

	/* (non-Javadoc)
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener
	 *#onSharedPreferenceChanged
	*/
	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		// "pref_school" is skipped here. Any other key re-reads the background and trail and
		// forces a reload and redraw.
		if (TextUtils.equals(key, "pref_school")) {
			return;
		}

		applyBackground(p);

		// The music switch is re-read only at startup (empty key) or when it changes itself. It
		// defaults to off.
		if (TextUtils.isEmpty(key) || TextUtils.equals(key, "pref_music")) {
			musicEnabled = p.getBoolean("pref_music", false);
			updateMusic();
		}

		float amount = Float.parseFloat(
				p.getString("pref_trail", "5.0"));
		trailStrength = 0.40f * (amount / 10.0f);

		needsReload = true;
		needsRedraw = true;
	}

	@Override
	protected void onSurfaceChanged() {
		super.onSurfaceChanged();

		// Both targets are always created together, so testing one covers both.
		if (glowTarget != null) {
			glowTarget.release();
			raysTarget.release();
		}

		orthoCamera.setOrtho(-getAspectRatio(), getAspectRatio(), 1, -1, 0, 1);

		perspective.setAspectRatio(getAspectRatio());

		// Quarter size: 1080×1920 gives 270×480. Only the glow target carries a 16-bit depth
		// buffer, which drawBackground's depth-tested drawing needs.
		glowTarget = new FrameBuffer(
				getWidth() / 4, getHeight() / 4, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA,
				GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 0);
		raysTarget
			= new FrameBuffer(getWidth() / 4, getHeight() / 4, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA);
	}

	public void toggleMusic() {
		// Does nothing unless music is enabled and a player exists.
		if (musicEnabled && music != null) {
			if (music.isPlaying()) {
				music.pause();
			} else {
				music.start();
			}
		}
	}

	/**
	 * 0.5 is the middle of the tilt range, where the camera faces straight on.
	 */
	private float tiltValue = 0.5f;
	private float tiltTarget = 0.5f;

	private float tiltSpeed = 1.0f;

	/**
	 * Scratch objects reused every frame.
	 */
	private final Color2 rayPosition = new Color2();
	private final Color2 rayScreen = new Color2();
	private final Vector3 rayNoiseOffset = new Vector3();

	/**
	 * Bakes the sprite and vector textures into baseTarget only when needsRedraw is set. They are
	 * tinted by the school's primary colour in HSV form, with its third component lifted as v →
	 * 0.5v + 0.5, so 0.2 becomes 0.6.
	 */
	public void drawHueTint() {
		if (needsRedraw) {
			Graphics.bindTarget(baseTarget, GLES20.GL_COLOR_BUFFER_BIT, true);

			Graphics.loadIdentity();
			Graphics.setCamera(screenCamera);
	
			ShaderProgram shader = Graphics.shaders.get("huetint");
			Graphics.useShader(shader);
			shader.setUniform1i(15, 0);
			Graphics.textures.bind(spriteTexture);
			shader.setUniform1i(20, 1);
			Graphics.textures.bind(vectorTexture);
	
			Color2 logoColor = TeamColors.getPrimaryColor(schoolId).toHsv();
			logoColor.blue = 0.5f * logoColor.blue + 0.5f;
			shader.setUniformColor(42, logoColor);
	
			Graphics.draw(Graphics.meshes.get("plane_rendertarget"));
			Graphics.bindTarget(null, 0, false);
			needsRedraw = false;
		}
	}

	/**
	 * Gives the shader the fixed logo position and the camera position that updateCamera left in
	 * tempVector, plus the school's opacity.
	 */
	public void drawLogo() {
		Graphics.loadIdentity();
		ShaderProgram shader = Graphics.shaders.get("logo");
		Graphics.useShader(shader);

		logoOffsetCurrent.set(logoPosition);
		shader.setUniformVector(48, logoPosition);

		tiltVector.set(tempVector);
		shader.setUniformVector(32, tempVector);

		shader.setUniformColor(42, textColor);
		shader.setUniformColor(43, outlineColor);
		shader.setUniform1f(40, TeamColors.getOpacity(schoolId));

		shader.setUniform1i(15, 0);
		Graphics.textures.bind(logoName);
		shader.setUniform1i(19, 1);
		Graphics.textures.bind("bg_reflect");
		Graphics.draw(Graphics.meshes.get(meshName));
	}

	private Camera perspective = new Camera(Camera.PERSPECTIVE);

	private Camera orthoCamera = new Camera(Camera.ORTHOGRAPHIC);

	private Camera screenCamera = new Camera(Camera.ORTHOGRAPHIC);

	private final Vector3[] touchParticles = new Vector3[35];

	private boolean needsRedraw = true;

	private Vector3 logoOffsetCurrent = new Vector3();

	private Vector3 tiltVector = new Vector3();

	private boolean needsReload = false;

	private final FrameTimer frameTimer = new FrameTimer();
}
