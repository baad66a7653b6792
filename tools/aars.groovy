// Runs inside Maven (gmavenplus-plugin, phase initialize), with `project` bound to the MavenProject.
// Puts AAR dependencies on Maven's class paths. Every resolved artifact of type "aar" (direct or
// transitive, any scope) is unpacked to target/aar/<groupId>/<artifactId>/ and from then on stands
// for its classes.jar, with an artifact handler that lets it onto the class path; jars under an
// AAR's libs/ join it with the same scope. Maven resolved every scope this build needs before the
// first plugin ran and does not resolve again, so javac, kotlinc and surefire all see the jars.
// Also writes target/aar/libraries.txt ("<dir>\t<package>" in Maven's resolution order) for aapt.sh.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def root = new File(project.build.directory, 'aar')
def jar = new DefaultArtifactHandler('jar')
jar.addedToClasspath = true
jar.language = 'java'
def wanted = { String n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' ||
                           n.startsWith('res/') || n.startsWith('assets/') || n.startsWith('libs/') }
def lines = []
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(root, "${a.groupId}/${a.artifactId}")
    def stamp = new File(dir, '.unpacked-from')
    if (!stamp.file || stamp.text != a.file.path) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory && wanted(it.name) }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
            }
        }
        stamp.text = a.file.path
    }
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
    lines << "${dir}\t${pkg}"
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jar
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { f ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${f.name - '.jar'}",
                                    a.version, a.scope, 'jar', null, jar)
        x.file = f
        extraJars << x
    }
}
if (extraJars) {
    def all = new LinkedHashSet(project.resolvedArtifacts ?: project.artifacts)
    all.addAll(extraJars)
    project.resolvedArtifacts = all
}
root.mkdirs()
new File(root, 'libraries.txt').text = lines.join('\n') + '\n'
log.info("AARs on the class path: ${lines.size()}, jars from their libs/: ${extraJars.size()}")
